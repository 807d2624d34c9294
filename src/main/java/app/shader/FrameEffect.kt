package app.shader

/**
 * Pass-through: draws the input as it is.
 */
class FrameEffect : GpuFilter("varying highp vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\nvoid main() \n{\n    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}")
