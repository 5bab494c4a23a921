package store.vpn312.app

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.VpnService
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

/** Tap handler for the PayScreen renew / upgrade buttons (kind 0/1) and the main VPN toggle
 *  (kind 2).
 *
 *  kind=0 (renew), 1 (upgrade): payScreenPay(model, setBusyPlan, busy, busyMethod, m, plan).
 *  kind=2 (main): if the VPN phase is OFF/ERROR → connect behind the notification permission and
 *                 VpnService consent prompts; otherwise → disconnect. */
internal class PayOrToggleAction private constructor(
    private val kind: Int,
    private val model: AppViewModel,
    private val busy: MutableState<*>,
    private val m: Any,
    private val setBusyPlan: Any,
    private val busyMethod: Any,
) : () -> Unit {
    /**
     * The VPN toggle packs vpnState into busy, ctx into m and the two launchers into setBusyPlan
     * and busyMethod; the getters below cast them back, so they hold only for kind 2.
     */
    constructor(
        model: AppViewModel,
        vpnState: MutableState<*>,
        ctx: Context,
        notifLauncher: ManagedActivityResultLauncher<String, *>,
        vpnLauncher: ManagedActivityResultLauncher<Intent, *>,
    ) : this(2, model, vpnState, ctx, notifLauncher, vpnLauncher)
    /**
     * The kind must be 0 or 1; any other value takes the toggle branch, whose casts then fail.
     */
    constructor(m: PayMethod, model: AppViewModel, setBusyPlan: (String) -> Unit, busy: MutableState<*>, busyMethod: MutableState<*>, kind: Int) : this(
        kind, model, busy, m, setBusyPlan, busyMethod,
    )
    // Fields reused by the VPN toggle (kind 2): state, context, notification and VPN consent launchers.
    private val vpnState: MutableState<*> get() = busy  // VpnStatus.State
    private val ctx get() = m as Context
    @Suppress("UNCHECKED_CAST")
    private val notifLauncher get() = setBusyPlan as ManagedActivityResultLauncher<String, *>
    @Suppress("UNCHECKED_CAST")
    private val vpnLauncher get() = busyMethod as ManagedActivityResultLauncher<Intent, *>

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            0 -> payScreenPay(model, setBusyPlan as (String) -> Unit, busy, busyMethod as MutableState<*>, m as PayMethod, "renew")
            1 -> payScreenPay(model, setBusyPlan as (String) -> Unit, busy, busyMethod as MutableState<*>, m as PayMethod, "upgrade")
            else -> {
                val phase = (vpnState.value as VpnStatus.State).phase
                // Any phase other than OFF or ERROR disconnects, including phases still in
                // progress.
                if (phase == VpnStatus.Phase.OFF || (vpnState.value as VpnStatus.State).phase == VpnStatus.Phase.ERROR) {
                    // The notification request is not awaited: VPN consent and connect below run
                    // in the same tap whatever the answer. Only API 33+ asks at runtime.
                    if (Build.VERSION.SDK_INT >= 33 && ctx.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                        notifLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                    }
                    // prepare returns null once consent is granted; otherwise its intent is
                    // launched and connecting resumes in SettingsAction kind 0.
                    val prep = VpnService.prepare(ctx)
                    if (prep != null) vpnLauncher.launch(prep)
                    else if (model.prefs.secret("device_config") == null) model.toast("Выберите устройство для этого телефона")
                    else VpnControlService.connect(model.app)
                } else VpnControlService.disconnect(model.app)
            }
        }
    }
}
