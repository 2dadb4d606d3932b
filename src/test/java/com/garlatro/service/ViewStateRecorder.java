package com.garlatro.service;

import com.tmail.common.archframework.avs.AbstractAction;
import com.tmail.common.archframework.avs.AbstractViewState;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

import org.junit.rules.ExternalResource;

import java.util.HashMap;
import java.util.Map;

/**
 * The screen of a view-state test (a rule: bound to the action class while the test runs). It
 * keeps what the view state answered since the last dispatch, and dispatches and awaits.
 */
public class ViewStateRecorder extends ExternalResource implements Promise {

    private final Class<? extends AbstractAction> actions;
    private final Class<? extends AbstractViewState> viewState;
    /** The last answer of each action: its bundle when it resolved, its code when it rejected. */
    public final Map<String, LightBundle> resolved = new HashMap<>();
    public final Map<String, Integer> rejected = new HashMap<>();
    /** The last answer: its action, its code and message when it rejected; and how many came. */
    public String action;
    public Integer code;
    public String message;
    public int answers;

    public ViewStateRecorder(Class<? extends AbstractAction> actions, Class<? extends AbstractViewState> viewState) {
        this.actions = actions;
        this.viewState = viewState;
    }

    @Override
    protected void before() {
        ActionDispatcher.getInstance().bind(actions, viewState, this);
    }

    @Override
    protected void after() {
        ActionDispatcher.getInstance().unBind(actions, this);
    }

    @Override
    public void resolve(String action, LightBundle bundle) {
        rejected.remove(action);
        resolved.put(action, bundle);
        answered(action, null, null);
    }

    @Override
    public void reject(String action, int code, String message) {
        resolved.remove(action);
        rejected.put(action, code);
        answered(action, code, message);
    }

    private void answered(String action, Integer code, String message) {
        this.action = action;
        this.code = code;
        this.message = message;
        answers++;
    }

    /** Dispatches and awaits the first answer: its bundle, null when it rejected. */
    public LightBundle dispatch(AbstractAction toDispatch) throws Exception {
        return dispatch(toDispatch, null);
    }

    /** Dispatches and awaits the answer of the named action (or the first answer when null). */
    public LightBundle dispatch(AbstractAction toDispatch, final String awaited) throws Exception {
        resolved.clear();
        rejected.clear();
        answered(null, null, null);
        answers = 0;
        ActionDispatcher.getInstance().dispatch(toDispatch);
        SdkTestSupport.await(() -> awaited == null ? answers > 0 : resolved.containsKey(awaited) || rejected.containsKey(awaited));
        return resolved.get(awaited == null ? action : awaited);
    }
}
