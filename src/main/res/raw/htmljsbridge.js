// Served to the HTML ad by WebViewAdPresenter: posts the page's taps, visibility and orientation
// changes to JsBridge (TormeraSDKBridge) as the JSON that WebviewEvent reads.
(function () {
    function post(event, gestureType) {
        if (!window.TormeraSDKBridge) return;
        var target = event.target || {};
        TormeraSDKBridge.postMessage(JSON.stringify({
            type: event.type,
            x: event.clientX || 0,
            y: event.clientY || 0,
            isTrusted: event.isTrusted,
            target: { tagName: target.tagName, id: target.id },
            viewport: { width: window.innerWidth, height: window.innerHeight },
            devicePixelRatio: window.devicePixelRatio,
            orientation: window.innerWidth > window.innerHeight ? 'landscape' : 'portrait',
            visibilityState: document.visibilityState,
            gestureType: gestureType
        }));
    }
    document.addEventListener('click', function (event) { post(event, 'TAP'); }, true);
    document.addEventListener('visibilitychange', function (event) { post(event); });
    window.addEventListener('orientationchange', function (event) { post(event); });
})();
