package ui.canvas

import android.graphics.Canvas
import kotlin.jvm.internal.InlineMarker

object CanvasRestore {
    /**
     * Restores [canvas] to [saveCount] inside the finally markers of an inlined block.
     */
    @JvmStatic
    fun restoreCanvas(finallyStartDepth: Int, canvas: Canvas, saveCount: Int, finallyEndDepth: Int) {
        InlineMarker.finallyStart(finallyStartDepth)
        // Pops every save above saveCount, which must come from a save on this same canvas.
        canvas.restoreToCount(saveCount)
        InlineMarker.finallyEnd(finallyEndDepth)
    }
}
