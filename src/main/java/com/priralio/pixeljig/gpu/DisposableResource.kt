/*
 * A single dispose hook; the texture and framebuffer holders implement it by deleting their GL
 * objects.
 */
package com.priralio.pixeljig.gpu

interface DisposableResource {
    fun dispose()
}
