// Stand-in for MVVMHabit's bus.Messenger (the library is not served).
package me.goldze.mvvmhabit.bus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingConsumer;

/**
 * A message bus. A message sent with a token reaches the registrations for the message's exact class
 * and an equal token; a token sent without message reaches the registrations made without a class.
 * Delivery is synchronous, on the sender's thread. Recipients are held weakly; each registration is
 * kept until its recipient is unregistered or collected.
 */
public class Messenger {
    private static final Messenger DEFAULT = new Messenger();

    private final List<Registration> registrations = new ArrayList<>();

    public static Messenger getDefault() {
        return DEFAULT;
    }

    /**
     * Without message: sendNoMsg(token) runs the action.
     */
    public void register(Object recipient, Object token, BindingAction action) {
        add(new Registration(recipient, token, null, action));
    }

    /**
     * send(message, token) with a message of class tClass hands the message to action.
     */
    public <T> void register(Object recipient, Object token, Class<T> tClass, BindingConsumer<T> action) {
        add(new Registration(recipient, token, tClass, action));
    }

    public <T> void send(T message, Object token) {
        for (Registration r : matching(message.getClass(), token)) {
            ((BindingConsumer<T>) r.action).call(message);
        }
    }

    public void sendNoMsg(Object token) {
        for (Registration r : matching(null, token)) {
            ((BindingAction) r.action).call();
        }
    }

    /**
     * Drops every registration made for this recipient.
     */
    public void unregister(Object recipient) {
        synchronized (registrations) {
            Iterator<Registration> it = registrations.iterator();
            while (it.hasNext()) {
                Object target = it.next().recipient.get();
                if (target == null || target == recipient) {
                    it.remove();
                }
            }
        }
    }

    private void add(Registration registration) {
        synchronized (registrations) {
            registrations.add(registration);
        }
    }

    private List<Registration> matching(Class<?> type, Object token) {
        List<Registration> result = new ArrayList<>();
        synchronized (registrations) {
            Iterator<Registration> it = registrations.iterator();
            while (it.hasNext()) {
                Registration r = it.next();
                if (r.recipient.get() == null) {
                    it.remove();
                } else if (r.type == type && (token == null ? r.token == null : token.equals(r.token))) {
                    result.add(r);
                }
            }
        }
        return result;
    }

    private static final class Registration {
        final WeakReference<Object> recipient;
        final Object token;
        final Class<?> type;
        final Object action;

        Registration(Object recipient, Object token, Class<?> type, Object action) {
            this.recipient = new WeakReference<>(recipient);
            this.token = token;
            this.type = type;
            this.action = action;
        }
    }
}
