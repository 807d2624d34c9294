/*
 * Declares a class with no body, supertype or members.
 */
package com.priralio.expose.ui.dialog

class VideoPlayerDialogFragment
