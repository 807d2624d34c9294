package model

/**
 * One video of the list the API returns; url is the video's address.
 */
data class VideoItem(val url: String)
