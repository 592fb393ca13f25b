/*
 * Turns script calls to onKSUEvent, onEventBus, onKLog, onAppEvent and onHttp into typed events
 * and hands them to handler tables stored in the evaluation context. Each builtin checks its
 * arguments in order, throws IllegalArgumentException at the first one of the wrong type, builds
 * the matching ScriptEvent, passes it to dispatch and returns 1. dispatch finds the EventRegisters
 * under the "__registers__" variable and forwards the event, with the registers' owner, to the
 * table for its type. The registers must therefore be in the context before any of these builtins
 * runs.
 */
package com.kwai.network.core;

import android.util.Log;

public class EventRouter {

    /**
     * args[0] must be a KsuEventArg naming the event, and args[1] and args[2] must be Expression
     * objects; both expressions go into the KsuEvent as they are, without being evaluated here.
     */
    public static final BuiltinFunction KSU_EVENT_HANDLER = new BuiltinFunction("onKSUEvent", 3, 4) {
        @Override
        public Object apply(EvalContext evalContext, Object... args) {
            if (args[0] instanceof KsuEventArg) {
                if (!(args[1] instanceof Expression)) {
                    throw new IllegalArgumentException("onKSUEvent() arg1 not valid, " + args[1]);
                } else if (!(args[2] instanceof Expression)) {
                    throw new IllegalArgumentException("onKSUEvent() arg2 not valid, " + args[2]);
                } else {
                    KsuEventArg ksuEvent = (KsuEventArg) args[0];
                    KsuEvent event = new KsuEvent(ksuEvent.event, (Expression) args[1], (Expression) args[2]);
                    dispatch(evalContext, event);
                    return 1;
                }
            } else {
                throw new IllegalArgumentException("onKSUEvent() arg0 must be KSU.event, " + args[0]);
            }
        }
    };

    /**
     * Same checks as onKSUEvent, but args[0] must be an EventBusArg, and the event goes to the
     * event bus table.
     */
    public static final BuiltinFunction EVENT_BUS_HANDLER = new BuiltinFunction("onEventBus", 3, 4) {
        @Override
        public Object apply(EvalContext evalContext, Object... args) {
            if (args[0] instanceof EventBusArg) {
                if (!(args[1] instanceof Expression)) {
                    throw new IllegalArgumentException("onEventBus() arg1 not valid, " + args[1]);
                } else if (!(args[2] instanceof Expression)) {
                    throw new IllegalArgumentException("onEventBus() arg2 not valid, " + args[2]);
                } else {
                    EventBusArg event = (EventBusArg) args[0];
                    EventBusEvent e = new EventBusEvent(event.event, (Expression) args[1], (Expression) args[2]);
                    dispatch(evalContext, e);
                    return 1;
                }
            } else {
                throw new IllegalArgumentException("onEventBus() arg0 must be EventBus.event, " + args[0]);
            }
        }
    };

    /**
     * Takes four arguments: a KLogArg, a level given as a String or an Integer, and two Expression
     * objects; the KLogEvent also carries the log type and name taken from the KLogArg.
     */
    public static final BuiltinFunction KLOG_HANDLER = new BuiltinFunction("onKLog", 4, 4) {
        @Override
        public Object apply(EvalContext evalContext, Object... args) {
            if (args[0] instanceof KLogArg) {
                if (!(args[1] instanceof String) && !(args[1] instanceof Integer)) {
                    throw new IllegalArgumentException("onKLog() arg1 is not log level, " + args[1]);
                } else if (!(args[2] instanceof Expression)) {
                    throw new IllegalArgumentException("onKLog() arg1 not valid, " + args[2]);
                } else if (!(args[3] instanceof Expression)) {
                    throw new IllegalArgumentException("onKLog() arg2 not valid, " + args[3]);
                } else {
                    KLogArg kLog = (KLogArg) args[0];
                    int level;
                    // An Integer level is used as it is, with no range check, so any int reaches
                    // the event.
                    if (args[1] instanceof Integer) {
                        level = (int) args[1];
                    } else {
                        // The letters map case-sensitively to android.util.Log levels; anything
                        // else, such as "d" or "X", falls back to Log.INFO (4).
                        String lvl = String.valueOf(args[1]);
                        if ("V".equals(lvl)) {
                            level = Log.VERBOSE;
                        } else if ("D".equals(lvl)) {
                            level = Log.DEBUG;
                        } else if ("I".equals(lvl)) {
                            level = Log.INFO;
                        } else if ("W".equals(lvl)) {
                            level = Log.WARN;
                        } else if ("E".equals(lvl)) {
                            level = Log.ERROR;
                        } else {
                            level = Log.INFO;
                        }
                    }
                    KLogEvent event = new KLogEvent(kLog.logType, kLog.getName(), level, (Expression) args[2], (Expression) args[3]);
                    dispatch(evalContext, event);
                    return 1;
                }
            } else {
                throw new IllegalArgumentException("onKLog() arg0 must be KLog.xxx, " + args[0]);
            }
        }
    };

    /**
     * Same checks as onKSUEvent, but with an AppEventArg first; dispatch also updates the seen
     * flags for this event type.
     */
    public static final BuiltinFunction APP_EVENT_HANDLER = new BuiltinFunction("onAppEvent", 3, 4) {
        @Override
        public Object apply(EvalContext evalContext, Object... args) {
            if (args[0] instanceof AppEventArg) {
                if (!(args[1] instanceof Expression)) {
                    throw new IllegalArgumentException("onAppEvent() arg1 not valid, " + args[1]);
                } else if (!(args[2] instanceof Expression)) {
                    throw new IllegalArgumentException("onAppEvent() arg2 not valid, " + args[2]);
                } else {
                    AppEventArg event = (AppEventArg) args[0];
                    AppEvent e = new AppEvent(event.event, (Expression) args[1], (Expression) args[2]);
                    dispatch(evalContext, e);
                    return 1;
                }
            } else {
                throw new IllegalArgumentException("onAppEvent() arg0 must be AppEvent.event, " + args[0]);
            }
        }
    };

    /**
     * Unlike the other builtins, args[1] must be a String, which is stored in the HttpEvent
     * between the type from the HttpArg and the two expressions.
     */
    public static final BuiltinFunction HTTP_HANDLER = new BuiltinFunction("onHttp", 4, 4) {
        @Override
        public Object apply(EvalContext evalContext, Object... args) {
            if (args[0] instanceof HttpArg) {
                if (!(args[1] instanceof String)) {
                    throw new IllegalArgumentException("onHttp() arg1 is not string, " + args[1]);
                } else if (!(args[2] instanceof Expression)) {
                    throw new IllegalArgumentException("onHttp() arg1 not valid, " + args[1]);
                } else if (!(args[3] instanceof Expression)) {
                    throw new IllegalArgumentException("onHttp() arg2 not valid, " + args[2]);
                } else {
                    HttpArg event = (HttpArg) args[0];
                    HttpEvent http = new HttpEvent(event.type, (String) args[1], (Expression) args[2], (Expression) args[3]);
                    dispatch(evalContext, http);
                    return 1;
                }
            } else {
                throw new IllegalArgumentException("onHttp() arg0 must be Http.type, " + args[0]);
            }
        }
    };

    /**
     * Each event type is tested separately rather than with else-if, so an event that is an
     * instance of several of these types reaches every matching table. The context itself must not
     * be null, and the method throws if the context has no variables map or if the "__registers__"
     * entry is not an EventRegisters.
     */
    public static void dispatch(EvalContext context, ScriptEvent event) {
        Object o = context.variables == null ? null : context.variables.get("__registers__");
        if (o instanceof EventRegisters) {
            EventRegisters registers = (EventRegisters) o;

            if (event instanceof GenericEvent) {
                GenericEvent e = (GenericEvent) event;
                registers.genericHandlers.dispatch(e.key, registers.owner, e);
            }

            if (event instanceof KsuEvent) {
                KsuEvent e = (KsuEvent) event;
                registers.ksuHandlers.dispatch(e.event, registers.owner, e);
            }

            if (event instanceof EventBusEvent) {
                EventBusEvent e = (EventBusEvent) event;
                registers.eventBusHandlers.dispatch(e.event, registers.owner, e);
            }

            if (event instanceof KLogEvent) {
                KLogEvent e = (KLogEvent) event;
                // KLog events reach handlers only when they carry a name and their log type is
                // Product; all other KLog events are dropped without error.
                if (e.name != null && e.logType == KLogEvent.LogType.Product) {
                    registers.kLogHandlers.dispatch(e.name, registers.owner, e);
                }
            }

            if (event instanceof AppEvent) {
                AppEvent e = (AppEvent) event;
                registers.appEventHandlers.dispatch(e.event, registers.owner, e);
                // marks which group of app events has been seen, by event ordinal
                switch (e.event.ordinal()) {
                    // Example: an event with ordinal 3 sets middleEventSeen, and ordinals above 8
                    // set no flag; this method only ever sets these flags to true.
                    case 0:
                    case 1:
                        registers.earlyEventSeen = true;
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        registers.middleEventSeen = true;
                        break;
                    case 8:
                        registers.lateEventSeen = true;
                        break;
                    default:
                        break;
                }
            }

            if (event instanceof HttpEvent) {
                HttpEvent e = (HttpEvent) event;
                // Http events with a null or unknown type are dropped without reaching any
                // handler.
                if (e.type != null && e.type != HttpEvent.HttpType.unknown) {
                    registers.httpHandlers.dispatch(e.type, registers.owner, e);
                }
            }

        } else {
            // The throw passes through the builtins, so a call such as onHttp fails with this
            // RuntimeException when the registers are absent.
            throw new RuntimeException("registers not enabled");
        }
    }

}
