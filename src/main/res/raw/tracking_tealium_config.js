/* Bundled copy of the video tracking configuration, in the same utag.js shape the tracking
 * library downloads: the loader line carries the version, the first try block the JSON config. */
//tealium universal tag - utag.loader ut4.46.202401010000, Copyright 2024 Tealium.com Inc. All Rights Reserved.
try{try{{"adobe_enabled":"true","comscore_enabled":"true","mux_enabled":"true","nielsen_enabled":"true","heartbeat_interval":"10"}}catch(e){}}catch(e){}
