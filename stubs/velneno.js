/*
 * Stand-in for the VelneNo charting library, which is the product maker's own and is not part of
 * this project. It is a plain script written from the components' calls: it draws the first graph
 * of a chart configuration through Canvas and Context2d, and hands back zcImage, zcHtmlArea and
 * zcNodeInfo. The build compiles it for Rhino as com.velneno.velneno_rhino_min; the Nashorn
 * component reads it as velneno-nashorn.min.js.
 */
var velneno = (function (global) {
    // On Rhino the components define these classes in the scope; on Nashorn they are Java types.
    function type(name) {
        return typeof global[name] == "function" ? global[name] : Java.type("com.velneno.nh." + name);
    }
    var Canvas = type("Canvas"), Image = type("Image"), URLReader = type("URLReader");
    var PALETTE = ["#4572a7", "#aa4643", "#89a54e", "#80699b", "#3d96ae", "#db843d"];

    function text(value) {
        return String(value).split("[RHINO_ESCAPED_QUOTE]").join("\"");
    }

    // The configuration is a script object, or text read as a script literal, from data or dataurl.
    function graph(attrs) {
        var data = attrs.data;
        if (data == null) {
            var reader = new URLReader();
            reader.url = String(attrs.dataurl);
            reader.read();
            data = reader.response;
        }
        if (typeof data != "object") {
            data = eval("(" + data + ")");
        }
        return data.graphset ? data.graphset[0] : data;
    }

    // The 3d kinds are drawn flat, vbar as bar and radar as line.
    function kind(type) {
        type = String(type || "line").replace("3d", "");
        return type == "vbar" ? "bar" : type == "radar" ? "line" : type;
    }

    function render(attrs) {
        var g = graph(attrs);
        var id = String(attrs.id), width = Number(attrs.width), height = Number(attrs.height);
        var canvas = new Canvas(width, height);
        var ctx = canvas.getContext("2d");
        var areas = [], nodes = [];

        ctx.fillStyle = String(g["background-color"] || "#ffffff");
        ctx.fillRect(0, 0, width, height);
        if (g["background-image"]) {
            var image = new Image();
            image.src = String(g["background-image"]);
            var fit = g["background-fit"] == "xy";
            ctx.drawImage(image, 0, 0, fit ? width : image.width, fit ? height : image.height);
        }
        if (g.title && g.title.text) {
            var size = Number(g.title["font-size"] || 18);
            ctx.font = "bold " + size + "px SansSerif";
            ctx.fillStyle = String(g.title.color || "#333333");
            ctx.textAlign = "center";
            ctx.fillText(text(g.title.text), width / 2, 4 + size);
        }

        var series = g.series || [], count = 0, min = 0, max = 0, total = 0, k, i;
        for (k = 0; k < series.length; k++) {
            var values = series[k].values || [];
            count = Math.max(count, values.length);
            total += Number(values[0] || 0);
            for (i = 0; i < values.length; i++) {
                min = Math.min(min, values[i]);
                max = Math.max(max, values[i]);
            }
        }
        if (max == min) max = min + 1;
        var left = width * 0.08, top = height * 0.18, plotWidth = width * 0.84, plotHeight = height * 0.74;
        function x(index) {
            return left + (count > 1 ? index * plotWidth / (count - 1) : plotWidth / 2);
        }
        function y(value) {
            return top + plotHeight - (value - min) / (max - min) * plotHeight;
        }
        function node(plot, index, value, shape, coords) {
            for (var c = 0; c < coords.length; c++) coords[c] = Math.round(coords[c]);
            areas.push("<area shape=\"" + shape + "\" coords=\"" + coords.join(",") + "\" id=\"" + id +
                "-node-" + plot + "-" + index + "\" title=\"" + value + "\"/>");
            nodes.push("{\"plotindex\":" + plot + ",\"nodeindex\":" + index + ",\"value\":" + value + "}");
        }

        var angle = -Math.PI / 2, slot = plotWidth / Math.max(count, 1), barWidth = slot / (series.length + 1);
        for (k = 0; k < series.length; k++) {
            var s = series[k], v = s.values || [], chart = kind(s.type || g.type);
            var color = String(s["background-color"] || s["line-color"] || PALETTE[k % PALETTE.length]);
            ctx.fillStyle = color;
            ctx.strokeStyle = color;
            if (chart == "pie") {
                var cx = left + plotWidth / 2, cy = top + plotHeight / 2, r = Math.min(plotWidth, plotHeight) / 2;
                var end = angle + 2 * Math.PI * Number(v[0] || 0) / total, poly = [cx, cy];
                ctx.beginPath();
                ctx.moveTo(cx, cy);
                ctx.arc(cx, cy, r, angle, end, false);
                ctx.closePath();
                ctx.fill();
                for (i = 0; i <= 8; i++) {
                    var a = angle + i * (end - angle) / 8;
                    poly.push(cx + r * Math.cos(a), cy + r * Math.sin(a));
                }
                node(k, 0, v[0], "poly", poly);
                angle = end;
            } else if (chart == "bar") {
                for (i = 0; i < v.length; i++) {
                    var bx = left + i * slot + barWidth / 2 + k * barWidth, tip = y(v[i]), base = y(0);
                    var by = Math.min(tip, base), bh = Math.abs(tip - base);
                    ctx.fillRect(bx, by, barWidth, bh);
                    node(k, i, v[i], "rect", [bx, by, bx + barWidth, by + bh]);
                }
            } else if (chart == "line" || chart == "area") {
                if (chart == "area") {
                    ctx.beginPath();
                    ctx.moveTo(x(0), y(0));
                    for (i = 0; i < v.length; i++) ctx.lineTo(x(i), y(v[i]));
                    ctx.lineTo(x(v.length - 1), y(0));
                    ctx.closePath();
                    ctx.globalAlpha = 0.5;
                    ctx.fill();
                    ctx.globalAlpha = 1;
                }
                ctx.lineWidth = Number(s["line-width"] || 2);
                ctx.beginPath();
                for (i = 0; i < v.length; i++) {
                    var px = x(i), py = y(v[i]);
                    if (i == 0) ctx.moveTo(px, py);
                    else ctx.lineTo(px, py);
                    node(k, i, v[i], "circle", [px, py, 4]);
                }
                ctx.stroke();
            }
        }

        if (attrs.filename != null) canvas.saveAs(String(attrs.filename));
        global.zcImage = canvas.getImage();
        global.zcHtmlArea = String(attrs.imagemap) == "false" ? "" : areas.join("\n");
        global.zcNodeInfo = ["[", nodes.join(","), "]"].join("");
    }

    return {render: render};
})(this);

function zcrender(attrs) {
    velneno.render(attrs);
}
