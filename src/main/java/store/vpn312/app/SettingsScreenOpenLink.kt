/*
 * Opens an external link with ACTION_VIEW, taking the "support" entry from the config for id 0 and
 * "site" for any other id, each with its own fallback URL handed to config.link.
 */
package store.vpn312.app

import android.content.Context
import android.content.Intent
import android.net.Uri

class SettingsScreenOpenLink(private val ctx: Context, private val state: UiState, private val id: Int) : () -> Unit {
    override fun invoke() {
        // runCatching discards any failure, such as no app being able to open the URI, so the tap
        // then does nothing visible.
        runCatching {
            when (this.id) {
                0 -> ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(state.config.link("support", "https://t.me/example_support_bot"))))
                else -> ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(state.config.link("site", "https://site.example"))))
            }
        }
    }
}
