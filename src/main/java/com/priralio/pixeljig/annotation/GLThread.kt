package com.priralio.pixeljig.annotation

/**
 * Marks a class whose members must run on the GL thread, with a current GL context.
 */
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION)
annotation class GLThread
