package com.caldelin.cnbbusinesslogic.app.mobile

import com.caldelin.cnbbusinesslogic.app.common.CNBAppCallback

/**
 * Implemented by the mobile host app to hear from CNBAppMobile.
 */
interface CNBAppMobileCallback : CNBAppCallback
