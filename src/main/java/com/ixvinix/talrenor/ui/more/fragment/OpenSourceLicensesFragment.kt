/*
 * Shows a fixed list of third-party libraries with their license types. onViewCreated sets up a
 * vertical RecyclerView with a LicensesListAdapter, builds the License entries in code and passes
 * them to the adapter in one setData call. The back button hands parentFragmentManager to
 * CommonUtils2.popBackStack. The binding is held only while the view exists and is cleared in
 * onDestroyView.
 */
package com.ixvinix.talrenor.ui.more.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.util.CommonUtils2
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talrenor.R
import com.talrenor.databinding.FragmentOpenSourceLicensesBinding
import com.ixvinix.talrenor.ui.more.adapter.LicensesListAdapter
import com.ixvinix.talrenor.ui.more.component.License
import com.ixvinix.talrenor.ui.more.component.LicenseType
import views.applyInsets

class OpenSourceLicensesFragment : Fragment() {

    private var binding: FragmentOpenSourceLicensesBinding? = null
    /**
     * Built once per fragment and reused each time the view is recreated. It reads
     * parentFragmentManager only when clicked, so the fragment need not be attached when the
     * listener is constructed.
     */
    private val backClickListener = View.OnClickListener { CommonUtils2.popBackStack(parentFragmentManager) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentOpenSourceLicensesBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding lets the destroyed view hierarchy be collected while the fragment
        // sits on the back stack. The binding!! calls in onViewCreated rely on onCreateView having
        // set it again.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.backButton.setOnClickListener(backClickListener)
        // A new layout manager is made for each view because a RecyclerView layout manager cannot
        // be attached to a second RecyclerView.
        val layoutManager = LinearLayoutManager(view.context)
        layoutManager.orientation = RecyclerView.VERTICAL
        binding!!.listView.layoutManager = layoutManager
        // A new adapter is made for each view, and once this method returns only the RecyclerView
        // holds it, unlike the lazy adapter of the network test screen.
        val adapter = LicensesListAdapter(view.context)
        binding!!.listView.adapter = adapter
        // The entries are rebuilt on every view creation. Each License takes the context, a
        // library name, a license type, a year string and a holder name, and the CUSTOM_LICENSE
        // entry adds a raw resource id as a sixth argument.
        val licenses: MutableList<License> = ArrayList()
        licenses.add(License(view.context, "Android", LicenseType.APACHE_LICENSE_20, "2006-2011", "Android Open Source Project"))
        licenses.add(License(view.context, "Android Support Library", LicenseType.APACHE_LICENSE_20, "2006-2011", "Android Open Source Project"))
        licenses.add(License(view.context, "Linphone", LicenseType.CUSTOM_LICENSE, "2001", "Belledonne Communications", R.raw.linphone_licenses))
        licenses.add(License(view.context, "mqttv3", LicenseType.EPL_10, "2012", "IBM Corp"))
        licenses.add(License(view.context, "Facebook-Login", LicenseType.APACHE_LICENSE_20, "2014-present", "Facebook, Inc."))
        licenses.add(License(view.context, "Zip4j",LicenseType.APACHE_LICENSE_20,"2010","Anil Varma Kotha"))
        licenses.add(License(view.context, "android-database-sqlcipher",LicenseType.BSD_3_CLAUSE,"2008-2012","Zetetic LLC"))
        licenses.add(License(view.context, "ShortcutBadger",LicenseType.APACHE_LICENSE_20,"2014","Max Chen"))
        licenses.add(License(view.context, "android-transcoder",LicenseType.APACHE_LICENSE_20,"2014-2016","Kenji Mori"))
        licenses.add(License(view.context, "jsoup",LicenseType.MIT_LICENSE,"2009 - 2017"," Daniel Foster"))
        licenses.add(License(view.context, "nv-websocket-client",LicenseType.APACHE_LICENSE_20,"2014","HiroshiNakamura"))
        licenses.add(License(view.context, "google-webrtc",LicenseType.BSD_3_CLAUSE,"2011","The WebRTC project authors"))
        licenses.add(License(view.context, "lottie-android",LicenseType.APACHE_LICENSE_20,"2017","airbnb"))
        licenses.add(License(view.context, "android-autofittextview",LicenseType.APACHE_LICENSE_20,"2014","Morgan Lee"))
        licenses.add(License(view.context, "RoundedImageView",LicenseType.APACHE_LICENSE_20,"2017","Oscar Wu"))
        licenses.add(License(view.context, "android-gif-drawable",LicenseType.MIT_LICENSE,"2013","Piotr Nowak"))
        licenses.add(License(view.context, "SwipeLayout",LicenseType.MIT_LICENSE,"2018","Darius"))
        licenses.add(License(view.context, "cropper",LicenseType.APACHE_LICENSE_20,"2013","Edmodo, Inc"))
        licenses.add(License(view.context, "picasso",LicenseType.APACHE_LICENSE_20,"2013","Square, Inc"))
        licenses.add(License(view.context, "picasso2-okhttp3-downloader",LicenseType.APACHE_LICENSE_20,"2016","Sam Porter"))
        licenses.add(License(view.context, "zxing",LicenseType.APACHE_LICENSE_20,"2015","Nikhil Rao"))
        licenses.add(License(view.context, "kotlinx-coroutines-android",LicenseType.APACHE_LICENSE_20,"2016","JetBrains s.r.o"))
        licenses.add(License(view.context, "Android-License-Fragment",LicenseType.APACHE_LICENSE_20,"2014","Somchai Boonmee"))
        adapter.setData(licenses)
        binding!!.root.applyInsets(3, false)
    }
}
