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
        public Object a(f input, ExtensionRegistryLite extensionRegistry) throws n {
            return new ApkMessage(input, extensionRegistry);
        }
    };

    List components = Collections.emptyList();
    List ruleIndexes = Collections.emptyList();
    private int memoizedSerializedSize = -1;

    ApkMessage() {
    }

    private ApkMessage(f input, ExtensionRegistryLite extensionRegistry) throws n {
        try {
            boolean done = false;
            while (!done) {
                int tag = input.a();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    case 10:
                        if (components.isEmpty()) {
                            components = new ArrayList();
                        }
                        components.add(input.a(ComponentMessage.PARSER, extensionRegistry));
                        break;
                    case 18:
                        if (ruleIndexes.isEmpty()) {
                            ruleIndexes = new ArrayList();
                        }
                        ruleIndexes.add(input.a(MudCondition.PARSER, extensionRegistry));
                        break;
                    default:
                        if (!input.b(tag)) {
                            done = true;
                        }
                        break;
                }
            }
        } catch (n e) {
            throw e.a(this);
        } catch (IOException e) {
            throw new n(e.getMessage()).a(this);
        } finally {
            components = Collections.unmodifiableList(components);
            ruleIndexes = Collections.unmodifiableList(ruleIndexes);
        }
    }

    public static ApkMessage parse(InputStream input) throws n {
        return (ApkMessage) PARSER.a(input);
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
    public void a(g output) throws IOException {
        for (Object component : components) {
            output.a(1, (s) component);
        }
        for (Object rule : ruleIndexes) {
            output.a(2, (s) rule);
        }
    }

    @Override
    public int n() {
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        for (Object component : components) {
            size += g.b(1, (s) component);
        }
        for (Object rule : ruleIndexes) {
            size += g.b(2, (s) rule);
        }
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    public boolean m() {
        return true;
    }
}
