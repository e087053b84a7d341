/*
 * Subclasses the AndroidX FileProvider unchanged, so it inherits all its file-sharing behaviour.
 */
package com.valdetec.app

import androidx.core.content.FileProvider

class PdfShareProvider : FileProvider()
