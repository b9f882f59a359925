/*
 * Draws decorative Compose backgrounds: a layered card surface with a slowly turning, blurred
 * gradient glow, and a plain full-size image. MarketCardBackground stacks its layers inside one
 * clipped box, and each child paints over the ones before it: the near-opaque fill, the faint line
 * art, the glow, then the border. The glow's angle comes from an infinite transition, so it keeps
 * animating for as long as the card stays in composition.
 */
package com.drariza.arz.ui.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.drariza.arz.R
import com.drariza.arz.ui.theme.ArzBorder
import com.drariza.arz.ui.theme.ArzCard
import com.drariza.arz.ui.theme.ArzMarketOrange
import com.drariza.arz.ui.theme.ArzMarketPink
import com.drariza.arz.ui.theme.ArzMarketPurple

@Composable
fun MarketCardBackground() {
    // The angle goes from 0 to 360 over 30,000 ms with linear easing, so it turns 12 degrees each
    // second. When it restarts at 0, the jump can't be seen, because 360 degrees looks the same as
    // 0.
    val infiniteTransition = rememberInfiniteTransition(label = "glow")
    val rotationDegrees by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 30_000, easing = LinearEasing)
        ),
        label = "rotation"
    )

    // Clipping to the same 20.dp corners as the border keeps the rotated, blurred glow from
    // spilling past the card's rounded edge.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .clip(RoundedCornerShape(20.dp)),
        contentAlignment = Alignment.TopStart
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(ArzCard.copy(alpha = 0.98f))
        )

        // ContentScale.Crop fills the whole card and keeps the drawable's aspect ratio, so edges
        // may be cut off.
        Image(
            painter = painterResource(id = R.drawable.arz_lines_background),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer { alpha = 0.3f },
            contentScale = ContentScale.Crop
        )

        Box(
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer {
                    // The angle is read inside the graphicsLayer block, so each frame only updates
                    // the layer's draw properties and does not recompose the whole card.
                    rotationZ = rotationDegrees
                    // Drawing offscreen first renders the layer into its own buffer, so the Screen
                    // blend is applied to the finished glow against the layers below it.
                    compositingStrategy = CompositingStrategy.Offscreen
                    blendMode = BlendMode.Screen
                }
                .blur(60.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .graphicsLayer { alpha = 0.35f }
                    .background(
                        brush = Brush.linearGradient(
                            colors = listOf(
                                ArzMarketPink,
                                ArzMarketOrange,
                                ArzMarketPurple,
                            )
                        ),
                        shape = RoundedCornerShape(60.dp)
                    )
            )
        }

        // Overlay border
        Box(
            modifier = Modifier
                .fillMaxSize()
                .border(1.dp, ArzBorder, RoundedCornerShape(20.dp))
        )
    }
}

/**
 * Fills its parent with the cropped gold_bg drawable. A null contentDescription marks it as
 * decorative, so accessibility services skip it.
 */
@Composable
fun GoldBackgroundGlow() {
    Image(
        painter = painterResource(id = R.drawable.gold_bg),
        contentDescription = null,
        modifier = Modifier
            .fillMaxSize(),
        contentScale = ContentScale.Crop
    )
}
