/*
 * Reads a ComponentList from the stream and copies its node tree, depth first, into
 * ComponentMessage builders inside a new ApkMessage. decode creates one condition list, and
 * buildNodes passes it through every recursion level, so each node's condition is stored as the
 * int index that MudRuleIndex.findOrAddIndex returns for that list. The finished list is then
 * attached to the message as its rule indexes.
 */
package com.lanretro.starmobile.engine.parse.stream;

import com.lanretro.starmobile.engine.definition.DefinitionFormat;
import com.lanretro.starmobile.engine.d.a.a.a.n;
import com.lanretro.starmobile.engine.d.a.a.a.s;
import com.lanretro.starmobile.engine.mud2.MudRuleIndex;
import com.lanretro.starmobile.engine.detection.mud2.rule.ApkMessage;
import com.lanretro.starmobile.engine.detection.mud2.rule.ApkMessageBuilder;
import com.lanretro.starmobile.engine.detection.mud2.rule.ComponentBuilder;
import com.lanretro.starmobile.engine.detection.mud2.rule.ComponentList;
import com.lanretro.starmobile.engine.detection.mud2.rule.ComponentMessage;
import com.lanretro.starmobile.engine.detection.mud2.rule.ComponentNode;
import com.lanretro.starmobile.engine.detection.mud2.rule.MudCondition;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses a component list from the stream and builds an <code>ApkMessage</code> from it, collecting the
 * conditions of all nodes into a shared index list.
 */
public final class DetailedApkParser implements DefinitionFormat {

    @Override
    public s decode(InputStream in) throws n {
        ComponentList components = ComponentList.parse(in);
        ApkMessageBuilder builder = ApkMessage.newBuilder();
        List<MudCondition> ruleIndexes = new ArrayList<>();
        // setComponents runs the whole recursion before setRuleIndexes, so the list passed on the
        // next line already holds every condition the tree refers to.
        builder.setComponents(buildNodes(components.getNodes(), ruleIndexes));
        builder.setRuleIndexes(ruleIndexes);
        return builder.build();
    }

    /**
     * Uses raw List types: the input holds ComponentNode objects and the result holds built
     * ComponentMessage objects in the same order as the input. An empty node list yields an empty
     * list.
     */
    private List buildNodes(List nodes, List ruleIndexes) {
        List components = new ArrayList();

        for (Object element : nodes) {
            ComponentNode node = (ComponentNode) element;
            ComponentBuilder componentBuilder = ComponentMessage.newBuilder();

            if (node.hasField()) {
                componentBuilder.setField(node.getField());
            }
            if (node.hasCondition()) {
                int index = MudRuleIndex.findOrAddIndex(node.getCondition(),
                    ruleIndexes);
                componentBuilder.setCondition(index);
            }
            // Recursion depth equals the tree depth, and a leaf leaves its children unset rather
            // than setting an empty list.
            if (node.getChildCount() > 0) {
                componentBuilder.setChildren(buildNodes(node.getChildren(), ruleIndexes));
            }

            components.add(componentBuilder.build());
        }

        return components;
    }
}
