/*
 * Decodes one node of the format 2 rule tree and encodes it back. It recurses through PARSER for
 * child components, so a whole subtree is read in one call. The optional field and condition
 * record their presence in bits 1 and 2, because a condition index of 0 would otherwise look
 * unset, while children have no presence bit. Instances are read-only once built, so the
 * serialized size is cached.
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A node of the format 2 rule tree: field 1 the leaf's FieldMessage, 2 the condition as an index
 * into ApkMessage.ruleIndexes, 3 the child components.
 */
public final class ComponentMessage extends j {
    public static final v PARSER = new c() {
        @Override
        public Object parsePartialFrom(f input, ExtensionRegistryLite extensionRegistry) throws n {
            return new ComponentMessage(input, extensionRegistry);
        }
    };

    /**
     * Bit 1 marks field as present and bit 2 marks condition, set either by the parser or copied
     * from ComponentBuilder.
     */
    int bits;
    FieldMessage field;
    int condition;
    List children = Collections.emptyList();
    private int memoizedSerializedSize = -1;

    ComponentMessage() {
    }

    private ComponentMessage(f input, ExtensionRegistryLite extensionRegistry) throws n {
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // Tag 10 is field 1 with wire type 2 (1 << 3 | 2), and a repeated tag 10
                    // replaces the earlier field.
                    case 10:
                        field = (FieldMessage) input.readMessage(FieldMessage.PARSER, extensionRegistry);
                        bits |= 1;
                        break;
                    // Tag 16 is field 2 as a varint (2 << 3 | 0), read as a signed 32-bit int.
                    case 16:
                        condition = input.readInt32();
                        bits |= 2;
                        break;
                    // Tag 26 is field 3 with wire type 2 (3 << 3 | 2), and each child is parsed
                    // with this same PARSER, so nesting depth follows the data.
                    case 26:
                        if (children.isEmpty()) {
                            children = new ArrayList();
                        }
                        children.add(input.readMessage(PARSER, extensionRegistry));
                        break;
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
            // Runs on success and failure alike, so even a partial node exposes a read-only child
            // list.
            children = Collections.unmodifiableList(children);
        }
    }

    public static ComponentBuilder newBuilder() {
        return new ComponentBuilder();
    }

    public boolean hasField() {
        return (bits & 1) != 0;
    }

    public FieldMessage getField() {
        return field;
    }

    public boolean hasCondition() {
        return (bits & 2) != 0;
    }

    public int getCondition() {
        return condition;
    }

    public List getChildren() {
        return children;
    }

    @Override
    public void writeTo(g output) throws IOException {
        // Only present fields are written, so an unset condition is omitted rather than written as
        // 0.
        if (hasField()) {
            output.writeMessage(1, field);
        }
        if (hasCondition()) {
            output.writeInt32(2, condition);
        }
        for (Object child : children) {
            output.writeMessage(3, (s) child);
        }
    }

    @Override
    public int getSerializedSize() {
        // -1 means not yet computed, and the size, which covers all children, is kept once found.
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if (hasField()) {
            size += g.computeMessageSize(1, field);
        }
        if (hasCondition()) {
            size += g.computeInt32Size(2, condition);
        }
        for (Object child : children) {
            size += g.computeMessageSize(3, (s) child);
        }
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    public boolean isInitialized() {
        return true;
    }
}
