<!DOCTYPE html>
<html>
<head><title>Chart</title></head>
<body>
<cfchart/>
</body>
</html>
