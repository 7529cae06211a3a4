package com.obrirel.apps.caldelin.ui.fragments

//used for the notification options in manage notifications (settings)
data class ManageNotificationsObject(val name: String, val airshipTag: String, var enabled: Boolean)
