/*
 * Chains filters so that each one draws the previous one's output texture, starting from the
 * group's input. The last filter is pointed at the group's own frame buffer, so the chain's result
 * lands there. The group's pass-through shader is compiled in onInit but is not drawn.
 */
package app.shader

class FilterGroup: GpuFilter("varying highp vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\nvoid main() \n{\n    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}"
) {
    var filters = ArrayList<GpuFilter>()

    override fun destroy() {
        super.destroy()
        filters.forEach {
            it.destroy()
        }
        filters.clear()
    }

    override fun onDraw(textureId: Int) {
        var lastTexture = textureId
        filters.forEachIndexed { index, gpuFilter ->
            // the last filter renders into this group's frame buffer
            if (index == filters.size - 1){
                gpuFilter.frameBuffer = frameBuffer
            }
            gpuFilter.onDraw(lastTexture)
            lastTexture = gpuFilter.frameBuffer.textureId
        }
    }

    /**
     * Only filters added before this call are initialised here.
     */
    override fun onInit(width: Int, height: Int) {
        super.onInit(width, height)
        filters.forEach {
            it.onInit(width, height)
        }
    }

    fun addFilter(filter: GpuFilter) {
        filters.add(filter)
    }

}
