/*
 * Process-wide holder of the current ToongineView, which ToongineProvider's reload route reads.
 * The nested holder class creates the single instance on the first getInstance call.
 */
package com.syvero.toongine.adapter.view;

public class ToongineBrowser {
    private ToongineView curWebview;
    private ToongineView prevWebview;
    private static class SingletonHolder {
        private static final ToongineBrowser INSTANCE = new ToongineBrowser();
    }

    private ToongineBrowser(){}

    public static ToongineBrowser getInstance(){
        return SingletonHolder.INSTANCE;
    }

    public ToongineView getCurWebview() {
        return curWebview;
    }

    /**
     * The first call records the same view as both current and previous. Later calls move the old
     * current view to previous, so setting A then B leaves B current and A previous.
     */
    public void setCurrentwebview(ToongineView toongineView) {
        if(curWebview == null){
            prevWebview = toongineView;
        }else {
            prevWebview = curWebview;
        }
        curWebview = toongineView;
    }

    public void release(){
        curWebview = null;
        prevWebview = null;
    }
}
