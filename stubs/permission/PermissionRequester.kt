/*
 * Stand-in for the runtime-permission requester library the app was written against, which no
 * package registry serves. It checks each permission with ContextCompat.checkSelfPermission and
 * asks the system only for the missing ones, through the activity's result registry.
 */
package permission

import android.app.Activity
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import io.reactivex.Observable

class PermissionRequester(private val activity: Activity) {

    /**
     * Emits once whether all the given permissions are granted, then completes.
     */
    fun request(vararg permissions: String): Observable<Boolean> {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) return Observable.just(true)
        return Observable.create { emitter ->
            var launcher: ActivityResultLauncher<Array<String>>? = null
            launcher = (activity as ComponentActivity).activityResultRegistry.register(
                "permission.PermissionRequester#" + System.identityHashCode(emitter),
                ActivityResultContracts.RequestMultiplePermissions()
            ) { result ->
                launcher?.unregister()
                emitter.onNext(missing.all { result[it] == true })
                emitter.onComplete()
            }
            launcher.launch(missing.toTypedArray())
        }
    }
}
