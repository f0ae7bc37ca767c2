var NMOJSBridgeInfo =
{"version_code": "1.2.0"};
function NMOJSBridgeCommon() {
}
NMOJSBridgeCommon.prototype.sdkConfig = sdk_config_template;
NMOJSBridgeCommon.prototype.copyCallback = null;
NMOJSBridgeCommon.prototype.call = function (method, data) {
    alert(JSON.stringify({"method": method, "data": data}));
};
NMOJSBridgeCommon.prototype.getSDKConfig = function () {
    return NMOJSBridgeCommon.prototype.sdkConfig;
};
NMOJSBridgeCommon.prototype.alert = function (message) {
    this.call("alert", message);
};
NMOJSBridgeCommon.prototype.toast = function (message) {
    this.call("toast", message);
};
NMOJSBridgeCommon.prototype.closeWindow = function () {
    this.call("closeWindow");
};
NMOJSBridgeCommon.prototype.onUserLogin = function (userInfo) {
    this.call("onUserLogin", userInfo);
};
NMOJSBridgeCommon.prototype.onError = function (code, message) {
    this.call("onError", {"code": code, "message": message});
};
NMOJSBridgeCommon.prototype.onReady = function () {
    this.call("onReady");
};
NMOJSBridgeCommon.prototype.saveToClipboard = function (text, callback) {
    NMOJSBridgeCommon.prototype.copyCallback = callback;
    this.call("saveToClipboard", text);
};
NMOJSBridgeCommon.prototype.setCopyStatus = function (copied) {
    if (NMOJSBridgeCommon.prototype.copyCallback) {
        NMOJSBridgeCommon.prototype.copyCallback(copied);
    }
};
//getSDKToken
var NMOJSBridge = {"Common": new NMOJSBridgeCommon()};
NMOJSBridge.Common.onReady();
