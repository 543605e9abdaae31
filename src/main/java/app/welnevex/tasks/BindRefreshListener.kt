/*
 * Bridges the SDK's bind, connect and refresh callbacks onto the plugin's main-thread handler,
 * tagging each with a stage number so a single ConnectResultTask type handles all three. The
 * listener keeps no state of its own and works only through the plugin it was given.
 */
package app.welnevex.tasks

import com.elrelin.welnevex_ring_plugin.WelnevexRingPlugin
import com.lm.sdk.lmApiInter.IBindConnectRefreshListenerLite
import com.lm.sdk.mode.SystemControlLiteBean

/**
 * App SDK 绑定 / 连接 / 刷新回调桥（[IBindConnectRefreshListenerLite]）。
 *
 * 每个回调：
 * 1. 在回调线程立即写 [WelnevexRingPlugin.dlog]；
 * 2. 再通过 [WelnevexRingPlugin.mainHandler] post 一个 [ConnectResultTask]。
 *
 * 阶段值：[appBind] 为 2，[appConnect] 为 0，[appRefresh] 为 1。
 */
internal class BindRefreshListener(private val plugin: WelnevexRingPlugin) : IBindConnectRefreshListenerLite {
    override fun appBind(bean: SystemControlLiteBean?) {
        // The log shows only whether the bean is null, never its contents; the bean is still
        // forwarded as is, null included.
        plugin.dlog("appBind callback (bean=${if (bean == null) "null" else "ok"})")
        plugin.mainHandler.post(ConnectResultTask(plugin, bean, 2))
    }
    override fun appConnect(bean: SystemControlLiteBean?) {
        plugin.dlog("appConnect callback (bean=${if (bean == null) "null" else "ok"})")
        plugin.mainHandler.post(ConnectResultTask(plugin, bean, 0))
    }
    override fun appRefresh(bean: SystemControlLiteBean?) {
        plugin.dlog("appRefresh callback (bean=${if (bean == null) "null" else "ok"})")
        plugin.mainHandler.post(ConnectResultTask(plugin, bean, 1))
    }
}
