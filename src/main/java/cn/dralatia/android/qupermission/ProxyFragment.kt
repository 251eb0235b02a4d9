/*
 * Runs one system request at a time for a permission request. Each IProxy call puts in a fresh
 * result and starts the settings page or the permission dialog under REQUEST_CODE. The matching
 * callback posts the outcome to whichever result is current: resultCode for the settings page, the
 * grantResults array for the dialog.
 */
package cn.dralatia.android.qupermission

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Headless fragment that asks for permissions or opens the settings page on behalf of a request.
 * Each call gets its own LiveData, so an observer never sees an earlier request's result.
 */
internal class ProxyFragment : Fragment(), IProxy {

    private var result = MutableLiveData<Any>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance across configuration changes, so result and the LiveData a caller
        // observes survive the activity being recreated.
        retainInstance = true
    }

    override fun startActivityForResult(): LiveData<*> {
        result = MutableLiveData()
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            .setData(Uri.fromParts("package", requireContext().packageName, null))
        startActivityForResult(intent, REQUEST_CODE)
        return result
    }

    override fun requestPermissions(permissions: List<String>): LiveData<*> {
        result = MutableLiveData()
        requestPermissions(permissions.toTypedArray(), REQUEST_CODE)
        return result
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Answers with any other request code are ignored.
        if (requestCode == REQUEST_CODE) result.value = resultCode
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE) result.value = grantResults
    }
}
