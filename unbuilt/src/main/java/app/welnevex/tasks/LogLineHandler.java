/*
 * invoke branches on kind. Kind 0 parses a text line for the receiver LogBuffer. Kinds 1 and 2
 * pass the argument to Logs.accept or Logs.receive. Any other kind treats the argument as a
 * Throwable for the receiver's CoroutineErrorHandler. In kind 0, consecutive System.err lines from
 * one pid/tid are collected in the buffer. Any other line first flushes that run and then goes to
 * the buffer's handler, labelled APP, SDK or OTHER.
 */
package app.welnevex.tasks;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;

import app.core.Unit;
import app.coroutines.CoroutineErrorHandler;
import app.dispatch.LogPathJoiner;
import app.functions.Callback1;
import app.logging.Logs;
import app.regex.RegexMatcherResult;
import app.runtime.FunctionReference;
import app.runtime.Intrinsics;
import app.text.MatchGroups;
import app.text.Regex;
import app.text.StringSearch;

public final class LogLineHandler extends FunctionReference implements Callback1 {
    public final int kind;

    /**
     * kind picks the branch in invoke; the other arguments go unchanged to FunctionReference.
     */
    public LogLineHandler(int arity, Object receiver, Class owner, String name, String signature, int flags, int syntheticFlags, int kind) {
        super(arity, receiver, owner, name, signature, flags, syntheticFlags);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object argument) {
        switch (this.kind) {
            case 0: {
                String line = (String) argument;
                Intrinsics.checkNotNullParameter(line, "p0");
                LogBuffer buffer = (LogBuffer) this.receiver;
                buffer.getClass();
                // The first match found anywhere in the line is used (find, not a full match); a
                // line with no match yields no entry.
                Matcher matcher = LogTags.linePattern.pattern.matcher(line);
                Intrinsics.checkNotNullExpressionValue(matcher, "matcher(...)");
                RegexMatcherResult match;
                if (!matcher.find(0)) {
                    match = null;
                } else {
                    match = new RegexMatcherResult(matcher, line);
                }
                ParsedLogEntry entry = null;
                if (match != null) {
                    // The entry is built from the first three groups, and the third group is
                    // trimmed.
                    entry = new ParsedLogEntry((String) ((MatchGroups) match.groupValues()).get(1), (String) ((MatchGroups) match.groupValues()).get(2),
                            StringSearch.trim((String) ((MatchGroups) match.groupValues()).get(3)).toString());
                }
                // Consecutive System.err lines of one pid/tid are collected before being handed on.
                if (entry != null && Intrinsics.areEqual(entry.tag, "System.err")) {
                    // The key built from pid, "/" and tid identifies a run. A different key
                    // flushes the previous run first, so lines from different threads are never
                    // mixed in one run.
                    String join = LogPathJoiner.join(entry.pid, "/", entry.tid);
                    if (!Intrinsics.areEqual(join, buffer.pendingTag)) {
                        buffer.flushBuffer();
                    }
                    buffer.pendingTag = join;
                    // The raw line is buffered, not its parsed parts.
                    buffer.buffer.add(line);
                } else {
                    // A pending System.err run is flushed before this line is delivered.
                    buffer.flushBuffer();
                    ParsedLogDispatcher handler = buffer.handler;
                    LogSource source;
                    if (entry == null) {
                        // A line that did not parse is labelled OTHER.
                        source = LogSource.OTHER;
                    } else {
                        String tag = entry.tag;
                        // The exact tag sets are checked before the patterns, app tags first, so a
                        // tag in both sets counts as APP.
                        if (LogTags.appTags.contains(tag)) {
                            source = LogSource.APP;
                        } else if (LogTags.sdkTags.contains(tag)) {
                            source = LogSource.SDK;
                        } else {
                            source = LogSource.OTHER;
                            // Otherwise the tag counts as SDK if any pattern matches the whole tag
                            // (matches, not find); if none does, it stays OTHER.
                            List patterns = LogTags.sdkTagPatterns;
                            Iterator iterator = patterns.iterator();
                            while (iterator.hasNext()) {
                                Regex pattern = (Regex) iterator.next();
                                if (pattern.pattern.matcher(tag).matches()) {
                                    source = LogSource.SDK;
                                    break;
                                }
                            }
                        }
                    }
                    // The handler receives the original line, not the parsed entry.
                    handler.invoke(source, line);
                }
                return Unit.INSTANCE;
            }
            case 1:
                Logs.accept(argument);
                return Unit.INSTANCE;
            case 2:
                Logs.receive(argument);
                return Unit.INSTANCE;
            default: {
                // This branch casts the argument, so a non-Throwable argument raises
                // ClassCastException.
                Throwable error = (Throwable) argument;
                ((CoroutineErrorHandler) this.receiver).handleError(error);
                return Unit.INSTANCE;
            }
        }
    }
}
