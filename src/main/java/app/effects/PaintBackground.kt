package app.effects

/**
 * What the paint is laid on.
 */
enum class PaintBackground {
    WHITE, BLACK, PAPER
}
