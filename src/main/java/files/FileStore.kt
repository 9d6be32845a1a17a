/*
 * Holds the directory where files are kept.
 */
package files

import java.io.File

class FileStore(val filesDir: File)
