package wechat.clean

import action.ActionCallback
import action.ActionResult
import com.jalterix.clean.adapter.WeChatTypeAdapter
import com.jalterix.clean.evententity.RefreshWeCatTypeListEvent
import com.jalterix.clean.mvp.presenter.WeChatJunkPresenter
import com.jalterix.clean.widget.AppCleanAnimationView
import function.ResultConsumer
import kotlin.jvm.internal.Ref

/**
 * Shared holder for two callbacks: the junk delete action of [WeChatJunkPresenter]
 * and the index consumer of [AppCleanAnimationView]. The captured values are kept untyped.
 */
class JunkCleanCallback : ActionCallback, ResultConsumer {
    @JvmField
    val first: Any

    @JvmField
    val second: Any

    @JvmField
    val third: Any

    /**
     * The constructor used decides which callback method can run; the field order must match the
     * casts below.
     */
    constructor(adapter: WeChatTypeAdapter, event: RefreshWeCatTypeListEvent, presenter: WeChatJunkPresenter) {
        first = adapter
        second = event
        third = presenter
    }

    constructor(ref: Ref.IntRef, list: List<*>, view: AppCleanAnimationView) {
        first = ref
        second = list
        third = view
    }

    /**
     * Only for the first constructor; otherwise the casts throw ClassCastException.
     */
    override fun onAction(actionResult: ActionResult) {
        WeChatJunkPresenter.refreshTypeSelectSizes(
            first as WeChatTypeAdapter,
            second as RefreshWeCatTypeListEvent,
            third as WeChatJunkPresenter,
            actionResult,
        )
    }

    /**
     * Only for the second constructor; a null o passes, but a non-Int o throws ClassCastException.
     */
    override fun accept(o: Any?) {
        AppCleanAnimationView.updateAnimationIndex(
            first as Ref.IntRef,
            second as List<*>,
            third as AppCleanAnimationView,
            o as Int?,
        )
    }
}
