/*
 * Decodes the format 2 rule tree from protobuf wire data and encodes it back. Parsing reads the
 * top-level ComponentMessages and the MudConditions in stream order. Components name a condition
 * by its position in the second list, so that order must be preserved. Instances are read-only
 * after construction, which lets getSerializedSize cache its result.
 */
package com.lanretro.starmobile.engine.detection.mud2.rule;

import com.google.protobuf.ExtensionRegistryLite;
import com.lanretro.starmobile.engine.d.a.a.a.c;
import com.lanretro.starmobile.engine.d.a.a.a.f;
import com.lanretro.starmobile.engine.d.a.a.a.g;
import com.lanretro.starmobile.engine.d.a.a.a.j;
import com.lanretro.starmobile.engine.d.a.a.a.n;
import com.lanretro.starmobile.engine.d.a.a.a.s;
import com.lanretro.starmobile.engine.d.a.a.a.v;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The format 2 payload of a MUD definition file and the loaded rule tree: field 1 the top-level
 * ComponentMessages, field 2 the distinct MudConditions that components refer to by index.
 */
public final class ApkMessage extends j {
    public static final v PARSER = new c() {
        @Override
        public Object parsePartialFrom(f input, ExtensionRegistryLite extensionRegistry) throws n {
            return new ApkMessage(input, extensionRegistry);
        }
    };

    /**
     * Both lists start as the shared empty list and are replaced by a fresh ArrayList on their
     * first element, so messages without that field allocate nothing.
     */
    List components = Collections.emptyList();
    List ruleIndexes = Collections.emptyList();
    /**
     * -1 marks the size as not yet computed.
     */
    private int memoizedSerializedSize = -1;

    ApkMessage() {
    }

    private ApkMessage(f input, ExtensionRegistryLite extensionRegistry) throws n {
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // Tag 10 is field 1 with wire type 2 (1 << 3 | 2), a length-delimited message,
                    // and tag 18 is field 2 the same way (2 << 3 | 2).
                    case 10:
                        if (components.isEmpty()) {
                            components = new ArrayList();
                        }
                        components.add(input.readMessage(ComponentMessage.PARSER, extensionRegistry));
                        break;
                    case 18:
                        if (ruleIndexes.isEmpty()) {
                            ruleIndexes = new ArrayList();
                        }
                        ruleIndexes.add(input.readMessage(MudCondition.PARSER, extensionRegistry));
                        break;
                    // Unknown fields are skipped and not stored, so writeTo does not reproduce
                    // them, and reading stops when skipField returns false.
                    default:
                        if (!input.skipField(tag)) {
                            done = true;
                        }
                        break;
                }
            }
        } catch (n e) {
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            throw new n(e.getMessage()).setUnfinishedMessage(this);
        } finally {
            // Runs even when parsing fails, so the partial message passed to setUnfinishedMessage
            // also holds read-only lists.
            components = Collections.unmodifiableList(components);
            ruleIndexes = Collections.unmodifiableList(ruleIndexes);
        }
    }

    public static ApkMessage parse(InputStream input) throws n {
        return (ApkMessage) PARSER.parseFrom(input);
    }

    public static ApkMessageBuilder newBuilder() {
        return new ApkMessageBuilder();
    }

    public List getComponents() {
        return components;
    }

    public List getRuleIndexes() {
        return ruleIndexes;
    }

    @Override
    public void writeTo(g output) throws IOException {
        // All components are written before all conditions, in field order 1 then 2.
        for (Object component : components) {
            output.writeMessage(1, (s) component);
        }
        for (Object rule : ruleIndexes) {
            output.writeMessage(2, (s) rule);
        }
    }

    @Override
    public int getSerializedSize() {
        // Caching holds because the lists cannot change once the message is built.
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        for (Object component : components) {
            size += g.computeMessageSize(1, (s) component);
        }
        for (Object rule : ruleIndexes) {
            size += g.computeMessageSize(2, (s) rule);
        }
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    public boolean isInitialized() {
        return true;
    }
}
