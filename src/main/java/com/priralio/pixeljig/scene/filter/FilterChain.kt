/*
 * Applies a list of filters in sequence, passing each filter's frame buffer texture as the next
 * filter's input. The chain initializes and disposes its members alongside itself, and its own
 * frame buffer receives the last filter's output.
 */
package com.priralio.pixeljig.scene.filter

class FilterChain : Filter(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER) {

    private var filters = ArrayList<Filter>()

    override fun init(viewportWidth: Int, viewportHeight: Int) {
        super.init(viewportWidth, viewportHeight)
        filters.forEach {
            it.init(viewportWidth, viewportHeight)
        }
    }

    override fun dispose() {
        super.dispose()
        filters.forEach {
            it.dispose()
        }
    }

    override fun draw(textureId: Int, flipped: Boolean) {
        var nextTextureId = textureId

        // For filters A, B, C: A reads textureId, B reads A's texture, C reads B's and writes into
        // this chain's frameBuffer; with no filters nothing is drawn.
        filters.forEachIndexed { i, filter ->
            if (i == filters.size -1) {
                filter.frameBuffer = frameBuffer
                // last filter draws into this chain's frame buffer
            }
            filter.draw(nextTextureId , flipped)
            nextTextureId = filter.frameBuffer.textureId
        }
    }

    fun addFilter(filter : Filter){
        filters.add(filter)
    }
}
