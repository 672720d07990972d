/*
 * Recursively turns each node into a list of rules: its leaves first, then its all-of, any-of and
 * not children, each wrapped in the matching rule type. The root is wrapped in an all-of rule. The
 * factory decides what counts as a leaf and what value it scores.
 */
package com.lanretro.starmobile.engine;

import com.lanretro.starmobile.engine.proto.RecordList;
import com.lanretro.starmobile.engine.rules.AllOfRule;
import com.lanretro.starmobile.engine.rules.AnyOfRule;
import com.lanretro.starmobile.engine.rules.NotRule;
import com.lanretro.starmobile.engine.rules.Rule;
import com.lanretro.starmobile.engine.rules.ScoredValueRule;

import java.util.ArrayList;
import java.util.List;

/**
 * Compiles a requirement tree of the definitions into a {@link Rule}. A node holds leaves (picked
 * by the factory) and child nodes; the root and all-of children need all their parts, any-of
 * children one part, and not-children must not have all their parts.
 */
final class RequirementParser {

    private RequirementParser() {
    }

    static Rule parse(RecordList requirement, ScanResultFactory factory) {
        return new AllOfRule(parseParts(requirement, factory), null);
    }

    private static List parseParts(RecordList node, ScanResultFactory factory) {
        List rules = new ArrayList();
        for (Object leaf : factory.createList(node)) {
            rules.add(new ScoredValueRule(factory.createResult(leaf)));
        }
        for (Object child : node.getAllOfList()) {
            rules.add(new AllOfRule(parseParts((RecordList) child, factory), null));
        }
        for (Object child : node.getAnyOfList()) {
            rules.add(new AnyOfRule(parseParts((RecordList) child, factory), null));
        }
        for (Object child : node.getNotList()) {
            // Example: a root with leaves A and B and a not-child holding C and D becomes AllOf(A,
            // B, Not(AllOf(C, D))). That holds when A and B hold, unless C and D both hold as
            // well.
            rules.add(new NotRule(new AllOfRule(parseParts((RecordList) child, factory), null), null));
        }
        return rules;
    }
}
