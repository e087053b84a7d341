package com.valdetec.app.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.unit.dp

/**
 * A 24 by 24 viewport over 24dp, so one path unit is one dp.
 */
internal fun outlineIcon(name: String, draw: PathBuilder.() -> Unit): ImageVector {
    val builder = ImageVector.Builder(
        name = name,
        defaultWidth = 24.dp,
        defaultHeight = 24.dp,
        viewportWidth = 24f,
        viewportHeight = 24f
    )
    val stroke = SolidColor(Color.Black)
    // The path from draw is drawn as a black stroke, 1.7 units wide, with round caps and joins.
    builder.addPath(
        pathData = PathBuilder().apply(draw).nodes,
        stroke = stroke,
        strokeLineWidth = 1.7f,
        strokeLineCap = StrokeCap.Round,
        strokeLineJoin = StrokeJoin.Round
    )
    return builder.build()
}
