/*
 * Names the image filters that TransformationHelper turns into Picasso transformations; NoFilter
 * maps to null.
 */
package velvador.modules.ui.image.enums;

public enum Transformations {
    NoFilter,
    Circle,
    Bluer,
    Toon,
    Sepia,
    Contrast,
    Invert,
    Pixelation,
    ketch,
    Swirl,
    Brightness,
    Kuwahara,
    Vignette
}
