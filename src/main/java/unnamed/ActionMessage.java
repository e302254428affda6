package unnamed;

// Message payload pairing a task with the arguments to hand to it.
class ActionMessage {

    /**
     * The task whose callback the handler invokes.
     */
    final BackgroundTask target;
    final Object [] args;

    ActionMessage(BackgroundTask target, Object... args) {
    	this.target = target;
        this.args = args;
    }
    

}
