package com.prireto.android.viewModle

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.prireto.android.model.ReportModel

/**
 * The latest connection report, shared by the main screen and its report page.
 */
class ConnectedReportSharedViewModel : ViewModel() {
    val report = MutableLiveData<ReportModel>()
}
