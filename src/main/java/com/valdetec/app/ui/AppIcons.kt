/*
 * Defines the app's icon set as 24 by 24 vectors. Most icons go through outlineIcon, which turns a
 * path-drawing lambda into one black stroked path with no fill. Send and CoinReport build their
 * own filled paths instead. AppIcons is a Kotlin object, so every icon is built once, when the
 * object is first used.
 */
package com.valdetec.app.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.unit.dp

/**
 * Runs draw against a fresh PathBuilder and adds its nodes as a single path. No fill is passed, so
 * closed shapes show only their outline.
 */
internal fun outlineIcon(name: String, draw: PathBuilder.() -> Unit): ImageVector {
    // The viewport matches the default size, so at 24 dp one path unit is one dp.
    val builder = ImageVector.Builder(
        name = name,
        defaultWidth = 24.dp,
        defaultHeight = 24.dp,
        viewportWidth = 24f,
        viewportHeight = 24f
    )
    val stroke = SolidColor(Color.Black)
    // Every outlined icon shares this stroke: 1.7 units wide with round caps and joins. Round caps
    // also turn very short segments into dots.
    builder.addPath(
        pathData = PathBuilder().apply(draw).nodes,
        stroke = stroke,
        strokeLineWidth = 1.7f,
        strokeLineCap = StrokeCap.Round,
        strokeLineJoin = StrokeJoin.Round
    )
    return builder.build()
}

object AppIcons {
    /**
     * Arrowhead from 9,5 through 3,11 to 9,17, then a shaft from 3,11 that bends down to 21,20.
     */
    val Reply: ImageVector = outlineIcon("Reply") {
        moveTo(9f, 5f)
        lineTo(3f, 11f)
        lineTo(9f, 17f)
        moveTo(3f, 11f)
        lineTo(13f, 11f)
        curveTo(18f, 11f, 21f, 14f, 21f, 20f)
    }

    /**
     * Four cubic curves approximate a circle of radius 10 around 12,12, with control points 5.52
     * from each end (0.552 of the radius). The stroke that follows ends 0.1 long, so the round cap
     * renders it as a dot.
     */
    val Attention: ImageVector = outlineIcon("Attention") {
        moveTo(22f, 12f)
        curveTo(22f, 17.52f, 17.52f, 22f, 12f, 22f)
        curveTo(6.48f, 22f, 2f, 17.52f, 2f, 12f)
        curveTo(2f, 6.48f, 6.48f, 2f, 12f, 2f)
        curveTo(17.52f, 2f, 22f, 6.48f, 22f, 12f)
        moveTo(12f, 7f)
        lineTo(12f, 12f)
        moveTo(12f, 17f)
        lineTo(12f, 17.1f)
    }

    /**
     * Eye outline from 2,12 to 22,12 and back, spanning y 6 to 18. For the upper curve, the cubic
     * midpoint is (12 + 3·4 + 3·4 + 12) / 8 = 6. The pupil uses the same formula, giving y 9 to 15
     * and a width of 6 (x 9 to 15).
     */
    val Visibility: ImageVector = outlineIcon("Visibility") {
        moveTo(2f, 12f)
        curveTo(6f, 4f, 18f, 4f, 22f, 12f)
        curveTo(18f, 20f, 6f, 20f, 2f, 12f)
        close()
        moveTo(15f, 12f)
        curveTo(15f, 16f, 9f, 16f, 9f, 12f)
        curveTo(9f, 8f, 15f, 8f, 15f, 12f)
        close()
    }

    /**
     * The same eye as Visibility plus a diagonal from 3,3 to 21,21. Because nothing is filled, the
     * slash is drawn over the outline rather than cutting it.
     */
    val VisibilityOff: ImageVector = outlineIcon("VisibilityOff") {
        moveTo(2f, 12f)
        curveTo(6f, 4f, 18f, 4f, 22f, 12f)
        curveTo(18f, 20f, 6f, 20f, 2f, 12f)
        close()
        moveTo(15f, 12f)
        curveTo(15f, 16f, 9f, 16f, 9f, 12f)
        curveTo(9f, 8f, 15f, 8f, 15f, 12f)
        close()
        moveTo(3f, 3f)
        lineTo(21f, 21f)
    }

    /**
     * A filled six-point polygon with no stroke, built without outlineIcon. The default nonzero
     * fill paints its whole interior, including the notch through 16.5,7.5.
     */
    val Send: ImageVector = ImageVector.Builder(
        name = "Send", defaultWidth = 24.dp, defaultHeight = 24.dp,
        viewportWidth = 24f, viewportHeight = 24f
    )
        .addPath(
            PathBuilder().apply {
                moveTo(3f, 10.5f)
                lineTo(21f, 3f)
                lineTo(13.5f, 21f)
                lineTo(10.5f, 13.5f)
                lineTo(16.5f, 7.5f)
                lineTo(9f, 12f)
                close()
            }.nodes,
            fill = SolidColor(Color.Black)
        ).build()

    /**
     * A pole from 5,22 up to 5,3 and a pennant notched at 16,8. The path is not closed and ends
     * back on the pole at 5,13.
     */
    val Report: ImageVector = outlineIcon("Report") {
        moveTo(5f, 22f)
        lineTo(5f, 3f)
        lineTo(19f, 3f)
        lineTo(16f, 8f)
        lineTo(19f, 13f)
        lineTo(5f, 13f)
    }

    /**
     * The even-odd fill turns the two exclamation subpaths inside the triangle into holes,
     * whatever their winding direction.
     */
    internal val CoinReport: ImageVector = ImageVector.Builder(
        name = "CoinReport", defaultWidth = 24.dp, defaultHeight = 24.dp,
        viewportWidth = 24f, viewportHeight = 24f
    )
        .addPath(
            PathBuilder().apply {
                // треугольник со скругленными углами
                moveTo(9.3f, 4.2f)
                curveTo(10.5f, 2f, 13.5f, 2f, 14.7f, 4.2f)
                lineTo(21.3f, 16.8f)
                curveTo(22.5f, 19f, 21.2f, 21f, 18.7f, 21f)
                lineTo(5.3f, 21f)
                curveTo(2.8f, 21f, 1.5f, 19f, 2.7f, 16.8f)
                close()
                // вырез в виде восклицательного знака
                moveTo(10.8f, 9f)
                curveTo(10.8f, 7.4f, 13.2f, 7.4f, 13.2f, 9f)
                lineTo(13f, 13.1f)
                curveTo(12.9f, 14.4f, 11.1f, 14.4f, 11f, 13.1f)
                close()
                moveTo(13.2f, 16.7f)
                curveTo(13.2f, 18.3f, 10.8f, 18.3f, 10.8f, 16.7f)
                curveTo(10.8f, 15.1f, 13.2f, 15.1f, 13.2f, 16.7f)
                close()
            }.nodes,
            pathFillType = PathFillType.EvenOdd,
            fill = SolidColor(Color.Black)
        ).build()

    /**
     * Stem from 12,3 to 12,16, an arrowhead meeting at its tip, and an open tray from y 17 down to
     * 21.
     */
    val Download: ImageVector = outlineIcon("Download") {
        moveTo(12f, 3f)
        lineTo(12f, 16f)
        moveTo(7f, 11f)
        lineTo(12f, 16f)
        lineTo(17f, 11f)
        moveTo(4f, 17f)
        lineTo(4f, 21f)
        lineTo(20f, 21f)
        lineTo(20f, 17f)
    }

    /**
     * Each corner point is reached three times by moveTo, so an arrow tail and an arc all leave
     * from the same point: 20,7 for the top and 4,17 for the bottom.
     */
    val Refresh: ImageVector = outlineIcon("Refresh") {
        moveTo(20f, 7f)
        lineTo(20f, 3f)
        moveTo(20f, 7f)
        lineTo(16f, 7f)
        moveTo(20f, 7f)
        curveTo(17f, 1f, 7f, 1f, 4f, 8f)
        moveTo(4f, 17f)
        lineTo(4f, 21f)
        moveTo(4f, 17f)
        lineTo(8f, 17f)
        moveTo(4f, 17f)
        curveTo(7f, 23f, 17f, 23f, 20f, 16f)
    }

    /**
     * Three list lines, then an arc from 21,18 round to 21,14 with a two-stroke arrow tip at
     * 21,14.
     */
    val ListRefresh: ImageVector = outlineIcon("ListRefresh") {
        moveTo(3f, 5f)
        lineTo(21f, 5f)
        moveTo(3f, 11f)
        lineTo(8f, 11f)
        moveTo(3f, 17f)
        lineTo(8f, 17f)
        moveTo(21f, 18f)
        curveTo(20.45f, 20.3f, 18.5f, 22f, 16.5f, 22f)
        curveTo(13.46f, 22f, 11f, 19.54f, 11f, 16.5f)
        curveTo(11f, 13.46f, 13.46f, 11f, 16.5f, 11f)
        curveTo(18.4f, 11f, 20f, 12.1f, 21f, 14f)
        lineTo(17f, 14f)
        moveTo(21f, 14f)
        lineTo(21f, 10f)
    }

    /**
     * One closed outline: an arrow pointing right from the 14,4 to 14,18 head, with a curved tail
     * down to 3,20.
     */
    val Share: ImageVector = outlineIcon("Share") {
        moveTo(21f, 10f)
        lineTo(14f, 4f)
        lineTo(14f, 8f)
        curveTo(7f, 8f, 3f, 12f, 3f, 20f)
        curveTo(6f, 15f, 9f, 14f, 14f, 14f)
        lineTo(14f, 18f)
        close()
    }

    /**
     * A single open stroke that winds inward: outer loop, inner loop, then the inner line ending
     * at 15,7.
     */
    val Attachment: ImageVector = outlineIcon("Attachment") {
        moveTo(21f, 10f)
        lineTo(12f, 19f)
        curveTo(7f, 24f, 0f, 17f, 5f, 12f)
        lineTo(14f, 3f)
        curveTo(17f, 0f, 22f, 5f, 19f, 8f)
        lineTo(10f, 17f)
        curveTo(8.5f, 18.5f, 6f, 16f, 7.5f, 14.5f)
        lineTo(15f, 7f)
    }

    /**
     * Two strokes meeting at 9,18.
     */
    val Check: ImageVector = outlineIcon("Check") {
        moveTo(3f, 12f)
        lineTo(9f, 18f)
        lineTo(21f, 6f)
    }

    /**
     * The second check is the first moved 6 units right. Its end at x 23 plus half the 1.7 stroke
     * reaches 23.85, still inside the 24-unit viewport.
     */
    val DoubleCheck: ImageVector = outlineIcon("DoubleCheck") {
        moveTo(2f, 12f)
        lineTo(7f, 17f)
        lineTo(17f, 6f)
        moveTo(8f, 12f)
        lineTo(13f, 17f)
        lineTo(23f, 6f)
    }

    /**
     * An open frame on the right with an arrow pointing into it. SignOut mirrors this with the
     * frame on the left and the arrow pointing out.
     */
    val SignIn: ImageVector = outlineIcon("SignIn") {
        moveTo(14f, 4f)
        lineTo(20f, 4f)
        lineTo(20f, 20f)
        lineTo(14f, 20f)
        moveTo(3f, 12f)
        lineTo(15f, 12f)
        moveTo(11f, 8f)
        lineTo(15f, 12f)
        lineTo(11f, 16f)
    }

    val SignOut: ImageVector = outlineIcon("SignOut") {
        moveTo(10f, 4f)
        lineTo(4f, 4f)
        lineTo(4f, 20f)
        lineTo(10f, 20f)
        moveTo(9f, 12f)
        lineTo(21f, 12f)
        moveTo(17f, 8f)
        lineTo(21f, 12f)
        lineTo(17f, 16f)
    }

    /**
     * The head is a circle of radius 4 around 12,7, with control offsets of 2.2 (0.55 of the
     * radius). Below it are shoulders rising from 4,21 to 20,21.
     */
    val Profile: ImageVector = outlineIcon("Profile") {
        moveTo(16f, 7f)
        curveTo(16f, 9.2f, 14.2f, 11f, 12f, 11f)
        curveTo(9.8f, 11f, 8f, 9.2f, 8f, 7f)
        curveTo(8f, 4.8f, 9.8f, 3f, 12f, 3f)
        curveTo(14.2f, 3f, 16f, 4.8f, 16f, 7f)
        moveTo(4f, 21f)
        lineTo(4f, 19f)
        curveTo(4f, 15.7f, 7.6f, 13f, 12f, 13f)
        curveTo(16.4f, 13f, 20f, 15.7f, 20f, 19f)
        lineTo(20f, 21f)
    }

    /**
     * The front head runs between x 5.5 and 12.5. Its top and bottom sit at about y 3.5 and 10.5,
     * since (7 + 3·11.7 + 3·11.7 + 7) / 8 ≈ 10.53. The body is closed; the rear figure is two open
     * arcs.
     */
    val Users: ImageVector = outlineIcon("Users") {
        moveTo(12.5f, 7f)
        curveTo(12.5f, 11.7f, 5.5f, 11.7f, 5.5f, 7f)
        curveTo(5.5f, 2.3f, 12.5f, 2.3f, 12.5f, 7f)
        moveTo(16f, 5.3f)
        curveTo(20.8f, 3.6f, 22.3f, 11f, 17.2f, 11f)
        moveTo(2f, 21f)
        lineTo(2f, 18.5f)
        curveTo(2f, 12.5f, 16f, 12.5f, 16f, 18.5f)
        lineTo(16f, 21f)
        close()
        moveTo(17f, 14f)
        curveTo(20f, 14f, 22f, 16f, 22f, 18.5f)
        lineTo(22f, 21f)
    }

    /**
     * Each bullet is a 0.1-long segment that the round cap draws as a dot, as in Attention.
     */
    val Catalog: ImageVector = outlineIcon("Catalog") {
        moveTo(9f, 5f)
        lineTo(21f, 5f)
        moveTo(9f, 12f)
        lineTo(21f, 12f)
        moveTo(9f, 19f)
        lineTo(21f, 19f)
        moveTo(3f, 5f)
        lineTo(3.1f, 5f)
        moveTo(3f, 12f)
        lineTo(3.1f, 12f)
        moveTo(3f, 19f)
        lineTo(3.1f, 19f)
    }

    /**
     * Two horizontal arrows, the upper pointing right at 20,8 and the lower pointing left at 4,16.
     */
    val Market: ImageVector = outlineIcon("Market") {
        moveTo(4f, 8f)
        lineTo(20f, 8f)
        moveTo(16f, 4f)
        lineTo(20f, 8f)
        lineTo(16f, 12f)
        moveTo(20f, 16f)
        lineTo(4f, 16f)
        moveTo(8f, 12f)
        lineTo(4f, 16f)
        lineTo(8f, 20f)
    }

    /**
     * Three bars sharing the baseline y 20, with heights 6, 11 and 16.
     */
    val Statistics: ImageVector = outlineIcon("Statistics") {
        moveTo(5f, 20f)
        lineTo(5f, 14f)
        moveTo(12f, 20f)
        lineTo(12f, 9f)
        moveTo(19f, 20f)
        lineTo(19f, 4f)
    }

    /**
     * Some control points lie at x -1 and 25, outside the viewport, yet the curves stay inside.
     * For example, the left lobe is at x ≈ 2.0 when t = 0.25.
     */
    val Favorite: ImageVector = outlineIcon("Favorite") {
        moveTo(12f, 21f)
        lineTo(3.5f, 12.6f)
        curveTo(-1f, 7.7f, 5.6f, 0.8f, 10.4f, 5.4f)
        lineTo(12f, 7f)
        lineTo(13.6f, 5.4f)
        curveTo(18.4f, 0.8f, 25f, 7.7f, 20.5f, 12.6f)
        close()
    }

    /**
     * Only the top corners are rounded, with radius 2 and control offset 1.1. The flap runs from
     * 2.5,6.5 down to 12,13 and back up.
     */
    val Messages: ImageVector = outlineIcon("Messages") {
        moveTo(4f, 5f)
        lineTo(20f, 5f)
        curveTo(21.1f, 5f, 22f, 5.9f, 22f, 7f)
        lineTo(22f, 18f)
        lineTo(2f, 18f)
        lineTo(2f, 7f)
        curveTo(2f, 5.9f, 2.9f, 5f, 4f, 5f)
        moveTo(2.5f, 6.5f)
        lineTo(12f, 13f)
        lineTo(21.5f, 6.5f)
    }

    /**
     * One closed outline made of straight jaws and cubic curves for the head and handle end.
     */
    val Administration: ImageVector = outlineIcon("Administration") {
        // гаечный ключ, повернутый на 45 градусов
        moveTo(14.5f, 6.5f)
        lineTo(17.5f, 9.5f)
        lineTo(21f, 6f)
        curveTo(22.7f, 10.6f, 19.3f, 15f, 14.5f, 13.5f)
        lineTo(7.5f, 20.5f)
        curveTo(5.5f, 22.5f, 1.5f, 18.5f, 3.5f, 16.5f)
        lineTo(10.5f, 9.5f)
        curveTo(9f, 4.7f, 13.4f, 1.3f, 18f, 3f)
        close()
    }

    /**
     * Eraser line from 14.5,5.5 to 18.5,9.5, then the closed pencil body from the tip at 4,20
     * round the rounded end near 18,4.
     */
    val Edit: ImageVector = outlineIcon("Edit") {
        moveTo(14.5f, 5.5f)
        lineTo(18.5f, 9.5f)
        moveTo(4f, 16f)
        lineTo(4f, 20f)
        lineTo(8f, 20f)
        lineTo(20f, 8f)
        curveTo(21.1f, 6.9f, 21.1f, 5.1f, 20f, 4f)
        curveTo(18.9f, 2.9f, 17.1f, 2.9f, 16f, 4f)
        close()
    }

    /**
     * Lid from 4 to 20 with a handle from 10 to 14 above it. The body narrows from 12 units wide
     * at the top to 10 at the bottom.
     */
    val Delete: ImageVector = outlineIcon("Delete") {
        moveTo(4f, 7f)
        lineTo(20f, 7f)
        moveTo(10f, 7f)
        lineTo(10f, 4f)
        lineTo(14f, 4f)
        lineTo(14f, 7f)
        moveTo(6f, 7f)
        lineTo(7f, 20f)
        lineTo(17f, 20f)
        lineTo(18f, 7f)
    }

    /**
     * Two diagonals crossing at 12,12.
     */
    val Remove: ImageVector = outlineIcon("Remove") {
        moveTo(6f, 6f)
        lineTo(18f, 18f)
        moveTo(18f, 6f)
        lineTo(6f, 18f)
    }
}
