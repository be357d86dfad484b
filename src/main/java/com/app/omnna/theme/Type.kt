/*
 * Builds the Montserrat-based Material 3 typography that AppTheme installs. montserratFont gathers
 * twelve bundled font resources into one FontFamily, an upright and an italic face for each of six
 * weights, so Compose can choose a face by weight and style. montserratTypography calls it once
 * and copies the default Typography, replacing all fifteen text roles with styles that share this
 * family. Both functions are composable because the resource Font loader runs in composition, so
 * the typography is built again whenever AppTheme's body composes rather than kept in a global.
 */
package com.app.omnna.theme

import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import melvenia.composeapp.generated.resources.Res
import melvenia.composeapp.generated.resources.montserrat_bold
import melvenia.composeapp.generated.resources.montserrat_bold_italic
import melvenia.composeapp.generated.resources.montserrat_extra_bold
import melvenia.composeapp.generated.resources.montserrat_extra_bold_italic
import melvenia.composeapp.generated.resources.montserrat_italic
import melvenia.composeapp.generated.resources.montserrat_light
import melvenia.composeapp.generated.resources.montserrat_light_italic
import melvenia.composeapp.generated.resources.montserrat_medium
import melvenia.composeapp.generated.resources.montserrat_medium_italic
import melvenia.composeapp.generated.resources.montserrat_regular
import melvenia.composeapp.generated.resources.montserrat_semi_bold
import melvenia.composeapp.generated.resources.montserrat_semi_bold_italic

import org.jetbrains.compose.resources.Font

/**
 * Only Light through ExtraBold are supplied, each upright and italic, so a style asking for a
 * weight outside that range, such as Thin or Black, is served by font matching with one of these
 * twelve faces.
 */
@Composable
fun montserratFont() = FontFamily(
    Font(Res.font.montserrat_light, weight = FontWeight.Light),
    Font(Res.font.montserrat_light_italic, weight = FontWeight.Light, style = FontStyle.Italic),
    Font(Res.font.montserrat_regular, weight = FontWeight.Normal),
    Font(Res.font.montserrat_italic, weight = FontWeight.Normal, style = FontStyle.Italic),
    Font(Res.font.montserrat_medium, weight = FontWeight.Medium),
    Font(Res.font.montserrat_medium_italic, weight = FontWeight.Medium, style = FontStyle.Italic),
    Font(Res.font.montserrat_semi_bold, weight = FontWeight.SemiBold),
    Font(Res.font.montserrat_semi_bold_italic, weight = FontWeight.SemiBold, style = FontStyle.Italic),
    Font(Res.font.montserrat_bold, weight = FontWeight.Bold),
    Font(Res.font.montserrat_bold_italic, weight = FontWeight.Bold, style = FontStyle.Italic),
    Font(Res.font.montserrat_extra_bold, weight = FontWeight.ExtraBold),
    Font(Res.font.montserrat_extra_bold_italic, weight = FontWeight.ExtraBold, style = FontStyle.Italic),
)

/**
 * run makes the default Typography the receiver, so copy is called on it, but every role is
 * replaced, leaving none of its styles in use. Within each group sizes and line heights step down,
 * for example display at 57/64, 45/52 and 36/44 sp. Weight runs Medium, Normal, Light from Large
 * to Small in all five groups. displayMedium through titleLarge set no letterSpacing, so those six
 * styles keep the TextStyle default.
 */
@Composable
fun montserratTypography() = Typography().run {
    // Computed once here so that all fifteen styles refer to the same FontFamily instance.
    val fontFamily = montserratFont()
    // Each style is built fresh: only size, weight, family, spacing and line height are set
    copy(
        displayLarge = TextStyle(fontSize = 57.sp, fontWeight = FontWeight.Medium, fontFamily = fontFamily, letterSpacing = (-0.25).sp, lineHeight = 64.sp),
        displayMedium = TextStyle(fontSize = 45.sp, fontWeight = FontWeight.Normal, fontFamily = fontFamily, lineHeight = 52.sp),
        displaySmall = TextStyle(fontSize = 36.sp, fontWeight = FontWeight.Light, fontFamily = fontFamily, lineHeight = 44.sp),
        headlineLarge = TextStyle(fontSize = 32.sp, fontWeight = FontWeight.Medium, fontFamily = fontFamily, lineHeight = 40.sp),
        headlineMedium = TextStyle(fontSize = 28.sp, fontWeight = FontWeight.Normal, fontFamily = fontFamily, lineHeight = 36.sp),
        headlineSmall = TextStyle(fontSize = 24.sp, fontWeight = FontWeight.Light, fontFamily = fontFamily, lineHeight = 32.sp),
        titleLarge = TextStyle(fontSize = 22.sp, fontWeight = FontWeight.Medium, fontFamily = fontFamily, lineHeight = 28.sp),
        titleMedium = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Normal, fontFamily = fontFamily, letterSpacing = 0.15.sp, lineHeight = 24.sp),
        titleSmall = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Light, fontFamily = fontFamily, letterSpacing = 0.1.sp, lineHeight = 20.sp),
        bodyLarge = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Medium, fontFamily = fontFamily, letterSpacing = 0.5.sp, lineHeight = 24.sp),
        bodyMedium = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Normal, fontFamily = fontFamily, letterSpacing = 0.25.sp, lineHeight = 20.sp),
        bodySmall = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.Light, fontFamily = fontFamily, letterSpacing = 0.4.sp, lineHeight = 16.sp),
        labelLarge = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Medium, fontFamily = fontFamily, letterSpacing = 0.1.sp, lineHeight = 20.sp),
        labelMedium = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.Normal, fontFamily = fontFamily, letterSpacing = 0.5.sp, lineHeight = 16.sp),
        labelSmall = TextStyle(fontSize = 11.sp, fontWeight = FontWeight.Light, fontFamily = fontFamily, letterSpacing = 0.5.sp, lineHeight = 16.sp),
    )
}
