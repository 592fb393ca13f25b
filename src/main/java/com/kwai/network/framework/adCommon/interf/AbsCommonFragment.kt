package com.kwai.network.framework.adCommon.interf

import androidx.fragment.app.Fragment

/** Base of the SDK's page fragments. */
abstract class AbsCommonFragment : Fragment()
