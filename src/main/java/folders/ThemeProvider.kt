package folders

/**
 * Receives taps on a folder strip (gallery folders or stock categories).
 */
interface ThemeProvider {
    fun onFolderSelected(folderName: String)
}
