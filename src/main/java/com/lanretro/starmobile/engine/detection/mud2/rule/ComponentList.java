/*
 * Decodes the format 1 payload, a flat list of ComponentNodes under field 1, from protobuf wire
 * data and encodes it back. parse reads the whole stream through PARSER. The node list is made
 * read-only once reading ends, whether or not it succeeded, which is what lets getSerializedSize
 * cache its value.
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
 * The format 1 payload of a MUD definition file: field 1 the top-level ComponentNodes.
 */
public final class ComponentList extends j {
    public static final v PARSER = new c() {
        @Override
        public Object parsePartialFrom(f input, ExtensionRegistryLite extensionRegistry) throws n {
            return new ComponentList(input, extensionRegistry);
        }
    };

    /**
     * Starts as the shared empty list and is replaced by an ArrayList only when the first node
     * arrives.
     */
    List nodes = Collections.emptyList();
    private int memoizedSerializedSize = -1;

    ComponentList() {
    }

    private ComponentList(f input, ExtensionRegistryLite extensionRegistry) throws n {
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
                if (tag == 0) {
                    done = true;
                } else if (tag == 10) {
                    if (nodes.isEmpty()) {
                        nodes = new ArrayList();
                    }
                    nodes.add(input.readMessage(ComponentNode.PARSER, extensionRegistry));
                } else if (!input.skipField(tag)) {
                    done = true;
                }
            }
        } catch (n e) {
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // An IOException is rethrown as n carrying only its message, with this partial list
            // attached.
            throw new n(e.getMessage()).setUnfinishedMessage(this);
        } finally {
            nodes = Collections.unmodifiableList(nodes);
        }
    }

    public static ComponentList parse(InputStream input) throws n {
        return (ComponentList) PARSER.parseFrom(input);
    }

    public static ComponentListBuilder newBuilder() {
        return new ComponentListBuilder();
    }

    public List getNodes() {
        return nodes;
    }

    @Override
    public void writeTo(g output) throws IOException {
        for (Object node : nodes) {
            output.writeMessage(1, (s) node);
        }
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        // -1 means not yet computed, and after the first call the cached size is returned.
        if (size != -1) {
            return size;
        }
        size = 0;
        for (Object node : nodes) {
            size += g.computeMessageSize(1, (s) node);
        }
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    public boolean isInitialized() {
        return true;
    }
}
