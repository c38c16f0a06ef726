package app.core;

class FinishCallback implements SceneController.SceneEventListener {

    final ScenePlayController owner;
    final boolean retainResult;

    FinishCallback(ScenePlayController controller, boolean retainResult) {
        owner = controller;
        this.retainResult = retainResult;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess() {
        //scene播放完毕
        if (ScenePlaylistHelper.isEmpty(owner.sceneManager.currentSceneList)) {
            owner.sceneManager.switchToPending();
            // Plays immediately if results are retained or a fetch was waiting, then clears the
            // waiting flag.
            if (retainResult || owner.pendingFetch.get()) {
                owner.playCurrentScene();
                owner.pendingFetch.set(false);
            }
        }
    }

    @Override
    public void onFinish() {
        // A failed load falls back to the like and local scenes; with none, the no-scene view shows.
        owner.resumePlayback();
    }

}
