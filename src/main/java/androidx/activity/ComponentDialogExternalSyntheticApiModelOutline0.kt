/*
 * Gathers single Android framework constructor calls, casts and one getter into a stateless
 * singleton, so callers reach render nodes, media sessions, editor bounds and back-invocation
 * types through one plain method each; no call order is required.
 */
package androidx.activity

import android.content.Context
import android.graphics.RenderNode
import android.media.session.MediaSession
import android.os.Bundle
import android.view.WindowInsetsAnimationControlListener
import android.view.inputmethod.EditorBoundsInfo
import android.view.inspector.InspectionCompanion
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher

// NOTE: Synthetic class
object ComponentDialogExternalSyntheticApiModelOutline0 {
  fun createRenderNode(name: String?) = RenderNode(name)

  /**
   * Forwards the three arguments unchanged to the MediaSession constructor.
   */
  fun createMediaSession(context: Context?, tag: String, sessionInfo: Bundle?) =
    MediaSession(
      context,
      tag,
      sessionInfo,
    )

  /**
   * The cast lets null through, but a non-null object of another type throws ClassCastException.
   */
  fun asWindowInsetsAnimationControlListener(instance: Any?) =
    instance as WindowInsetsAnimationControlListener?

  fun createEditorBoundsInfoBuilder() = EditorBoundsInfo.Builder()

  fun createUninitializedPropertyMapException() =
    InspectionCompanion.UninitializedPropertyMapException()

  /**
   * Same nullable-cast rule as above.
   */
  fun asOnBackInvokedCallback(instance: Any?) = instance as OnBackInvokedCallback?

  fun getOnBackInvokedDispatcher(instance: ComponentDialog): OnBackInvokedDispatcher =
    instance.getOnBackInvokedDispatcher()
}
