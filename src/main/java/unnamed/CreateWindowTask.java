/*
 * Runnable that shows an alert built from the owning SocketConnectionManager's retry, title and
 * connect-message texts, but only when the manager's state is not 2 and it has no delegate.
 */
package unnamed;

final class CreateWindowTask implements Runnable {
    public void run() {
        int windowState = SocketConnectionManager.getState(owner);
        if(windowState != 2) {
            // A registered delegate suppresses this built-in alert entirely.
            if(null == SocketConnectionManager.getDelegate(owner)) {
                //show the dialog with current settings
                Window notice = new Window();
                notice.addButton(SocketConnectionManager.getRetryMessage(owner), false);
                notice.titleLabel.setText(SocketConnectionManager.getErrorTitle(owner));
                notice.messageLabel.setText(SocketConnectionManager.getConnectMessage(owner));
                notice.showAlert();
            }
        }
    }

    private final SocketConnectionManager owner;
    
    CreateWindowTask(SocketConnectionManager owner) {
        this.owner = owner;
    }
}
