// Article page script (detail area). The app answers the page's Android.* bridge calls with
// javascript:getInfoResult(info); the page keeps the last answer.
function getInfoResult(info) {
    window.appInfo = info;
}
