/*
 * Converts path lists to one '$'-separated string and back. join sends every top-level path and
 * each of its children through toStringRecursive, which escapes '$' in each record and ends it
 * with '$'; the last separator is then dropped. parseInto splits on '$', unescapes each record,
 * splits it into lines and builds a path from the type code on the first line.
 */
package app.editor.ui

import android.content.Context
import app.shape.BitmapPath
import app.shape.ComposedPath
import app.shape.CubicBezierPath
import app.shape.EditablePath
import app.shape.EllipseArcPath
import app.shape.EllipsePath
import app.shape.LinePath
import app.shape.PolylinePath
import app.shape.QuadraticPath
import app.shape.RoundRectPath
import app.shape.SmoothCurveShape
import app.shape.TextShape
import app.shape.TexturedRectShape
import app.util.escapeChar
import app.util.unescapeChar
import kotlin.jvm.internal.Ref

/** Reads and writes path lists in the '$'-separated record format. */
object GradientPathCodec {

fun parseInto(context: Context, string: String, outList: MutableList<EditablePath>) {
    // join writes an empty list as an empty string, which holds no record.
    if (string.isEmpty()) return
    val paths = string.split("$").toTypedArray()
    for (path in paths) {
        val line = path.unescapeChar('$').split('\n')

        // The first line must be an integer type code; toInt throws NumberFormatException
        // otherwise.
        val pathType = line[0].toInt()
        // Codes 0 to 11 pick a class, and any other code falls back to TexturedRectShape.
        val newPath: EditablePath = when (pathType) {
            0 -> LinePath()
            1 -> CubicBezierPath()
            2 -> QuadraticPath()
            3 -> TexturedRectShape()
            4 -> EllipsePath()
            5 -> EllipseArcPath()
            6 -> SmoothCurveShape()
            7 -> PolylinePath()
            8 -> ComposedPath()
            9 -> TextShape(context)
            10 -> RoundRectPath()
            11 -> BitmapPath()
            else -> TexturedRectShape()
        }
        // deserialize receives every line, including the type code at index 0.
        newPath.deserialize(line)
        outList.add(newPath)
    }
}

fun join(globalPaths: List<EditablePath>): String {
    val result = Ref.ObjectRef<String>()
    var joined = ""
    result.element = ""
    for (path in globalPaths) {
        toStringRecursive(result, path)
        for (subPath in path.children) {
            toStringRecursive(result, subPath)
        }
    }
    if (result.element.isNotEmpty()) {
        // Drop the trailing '$' separator
        joined = result.element.substring(0, result.element.length - 1)
    }
    return joined
}

/**
 * Post-order: a path P with left operand A and right operand B appends "A$B$P$", so operands
 * always come before the path that owns them.
 */
fun toStringRecursive(result: Ref.ObjectRef<String>, path: EditablePath) {
    val left: EditablePath? = path.leftOperand
    if (left != null) toStringRecursive(result, left)
    val right = path.rightOperand
    if (right != null) toStringRecursive(result, right)

    result.element = result.element + path.toString().escapeChar('$') + "$"
}
}
