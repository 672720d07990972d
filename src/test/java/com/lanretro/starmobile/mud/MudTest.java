/*
 * Runs the MUD detector end to end under Robolectric. setUp builds two APKs with TestApk that
 * differ only in package name and dex string count. Rule trees are built from MudCondition and
 * ComponentNode builders and written as a format-1 definition file; MudModule can also re-write
 * them in format 2. Each rule file is loaded into a fresh detector from the engine factory, and
 * that detector is run against an APK path. The first test checks both formats give the same
 * verdicts. The others check the error codes that MudException carries for malformed conditions
 * and for an APK without classes.dex.
 */
package com.lanretro.starmobile.mud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.lanretro.starmobile.engine.MobileSecurityEngineEntryPoint;
import com.lanretro.starmobile.engine.MobileSecurityEngineFactory;
import com.lanretro.starmobile.engine.d.a.a.a.s;
import com.lanretro.starmobile.engine.definition.DefinitionFile;
import com.lanretro.starmobile.engine.definition.DefinitionFormat;
import com.lanretro.starmobile.engine.definition.DefinitionStore;
import com.lanretro.starmobile.engine.detection.mud2.rule.ComponentList;
import com.lanretro.starmobile.engine.detection.mud2.rule.ComponentNode;
import com.lanretro.starmobile.engine.detection.mud2.rule.ComponentNodeBuilder;
import com.lanretro.starmobile.engine.detection.mud2.rule.FieldMessage;
import com.lanretro.starmobile.engine.detection.mud2.rule.MudCondition;
import com.lanretro.starmobile.engine.detection.mud2.rule.MudConditionBuilder;
import com.lanretro.starmobile.engine.mud2.MudModule;
import com.lanretro.starmobile.engine.mud2.MudOperator;
import com.lanretro.starmobile.testsupport.TestApk;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MudTest {

    // property ids (MudProperty) and operator codes
    private static final int PERMISSION = 7, PERMISSION_COUNT = 8, RECEIVER_COUNT = 10, STRING_COUNT = 22;
    /**
     * Operator codes come from MudOperator so the test follows the enum. The unknown-operator case
     * below uses the literal 9 instead.
     */
    private static final int EQUAL = MudOperator.EQUAL.getCode(), GREATER_THAN = MudOperator.GREATER_THAN.getCode(),
            GREATER_OR_EQUAL = MudOperator.GREATER_OR_EQUAL.getCode();

    /**
     * Every rule file and APK is created in this folder, which is deleted after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The factory is rebuilt in setUp for every test from the Robolectric application.
     */
    private MobileSecurityEngineFactory factory;
    private File bad;
    private File good;

    @Before
    public void setUp() throws IOException {
        factory = MobileSecurityEngineEntryPoint.getEngineFactory(RuntimeEnvironment.getApplication());
        // Both APKs request SEND_SMS and declare one receiver, so only the dex string count
        // separates them. Bad has 5 strings (5 > 3 gives -1). Good has 2 (not > 3, but > 1, gives
        // 2).
        bad = TestApk.builder("com.example.bad").usesPermission("android.permission.SEND_SMS")
                .receiver("com.example.bad.Sms").dexStrings("a", "b", "c", "d", "e").writeTo(tmp.newFile("bad.apk"));
        good = TestApk.builder("com.example.good").usesPermission("android.permission.SEND_SMS")
                .receiver("com.example.good.Sms").dexStrings("a", "b").writeTo(tmp.newFile("good.apk"));
    }

    @Test
    public void rulesInFormatOneAndTwoGiveTwoApksDifferentVerdicts() throws Exception {
        // SEND_SMS -> at least one receiver -> more than 3 dex strings: -1, more than 1: 2; else 3 / 0.
        File format1 = writeFormat1(tmp.newFile("mud1.bin"),
                node(cond(PERMISSION, EQUAL).setStringValue("android.permission.SEND_SMS"), null,
                        node(cond(RECEIVER_COUNT, GREATER_OR_EQUAL).setIntValue(1), null,
                                node(cond(STRING_COUNT, GREATER_THAN).setIntValue(3), -1),
                                node(cond(STRING_COUNT, GREATER_THAN).setIntValue(1), 2)),
                        node(null, 3)),
                node(null, 0));
        // The format-1 file is read into a module so its parsed rule indexes can be inspected and
        // re-written in format 2.
        MudModule module = new MudModule();
        module.readFrom(format1, true);
        // the two STRING_COUNT conditions differ only in their value, so they keep two indexes
        assertEquals(4, module.getStateHolder().getModule().getRuleIndexes().size());
        // Writing from the same module gives a format-2 file with the same rules, so both formats
        // must agree in the loop below.
        File format2 = tmp.newFile("mud2.bin");
        module.writeTo(format2);

        // A new detector is created for each file, so the format-2 result cannot depend on
        // definitions loaded from format 1.
        for (File rules : new File[] {format1, format2}) {
            MudDetector mud = factory.createMud();
            mud.loadDefinitions(rules);
            assertEquals(-1, detect(mud, bad));
            assertEquals(2, detect(mud, good));
        }
    }

    @Test
    public void malformedConditionsEndInCode103() throws Exception {
        // Each malformed condition goes into its own one-node tree with result -1. Code 103 is
        // expected from detect, because errorCode calls loadDefinitions outside its try block.
        MudConditionBuilder[] malformed = {
                cond(PERMISSION_COUNT, GREATER_THAN).setStringValue("5"), // value of the wrong type
                cond(PERMISSION_COUNT, 9).setIntValue(5), // unknown operator
                cond(PERMISSION, GREATER_THAN).setStringValue("android.permission.SEND_SMS"), // '>' on a string
        };
        for (MudConditionBuilder condition : malformed) {
            assertEquals(103, errorCode(bad, node(condition, -1)));
        }
    }

    @Test
    public void missingDexEndsInCode102() throws Exception {
        // No dexStrings call means the APK has a manifest and resources.arsc but no classes.dex. A
        // STRING_COUNT rule then ends in code 102 instead of a verdict.
        File noDex = TestApk.builder("com.example.nodex").writeTo(tmp.newFile("nodex.apk"));
        assertEquals(102, errorCode(noDex, node(cond(STRING_COUNT, GREATER_THAN).setIntValue(1), -1)));
    }

    /**
     * Builds a detector from a one-tree rule file and returns the error code that detect throws.
     * fail() throws AssertionError when detect returns normally, so the return 0 after it only
     * satisfies the compiler.
     */
    private int errorCode(File apk, ComponentNode tree) throws IOException {
        MudDetector mud = factory.createMud();
        mud.loadDefinitions(writeFormat1(tmp.newFile(), tree));
        try {
            detect(mud, apk);
            fail();
            return 0;
        } catch (MudException e) {
            return e.getErrorCode();
        }
    }

    /**
     * Parameter slot 1 holds the APK's absolute path, and detect's return value is the verdict the
     * tests compare.
     */
    private int detect(MudDetector mud, File apk) {
        MudParameter parameter = factory.createMudParameter();
        parameter.set(1, apk.getAbsolutePath());
        return mud.detect(parameter);
    }

    /**
     * Returns the builder unbuilt so callers can attach a string or int value before node builds
     * it.
     */
    private static MudConditionBuilder cond(int property, int operator) {
        return MudCondition.newBuilder().setProperty(property).setOperator(operator);
    }

    /**
     * A null condition leaves the node unconditioned, as for the fallback branches that yield 3
     * and 0 in the first test. A null result leaves the FieldMessage unset, as on inner nodes that
     * only hold children.
     */
    private static ComponentNode node(MudConditionBuilder condition, Integer result, ComponentNode... children) {
        ComponentNodeBuilder builder = ComponentNode.newBuilder().setChildren(Arrays.asList(children));
        if (condition != null) {
            builder.setCondition(condition.build());
        }
        if (result != null) {
            builder.setField(FieldMessage.newBuilder().setResult(result).build());
        }
        return builder.build();
    }

    /** Writes a format 1 rule file (a ComponentList) with the definition-file writer under MudModule's tag. */
    private static File writeFormat1(File file, ComponentNode... nodes) throws IOException {
        // All top-level nodes go into one ComponentList, which is the content the store hands to
        // the writer.
        final ComponentList list = ComponentList.newBuilder().setNodes(Arrays.asList(nodes)).build();
        // This module instance is used only for its tag and format map, so the file carries the
        // same header MudModule reads.
        final MudModule mud = new MudModule();
        // The anonymous store ignores setContent because this file is only written, never read
        // back into it. Version 1 selects the format-1 layout.
        new DefinitionFile() {
            public int getVersion() {
                return 1;
            }

            public byte[] getTag() {
                return mud.getTag();
            }

            public Map<Integer, DefinitionFormat> getFormats() {
                return mud.getFormats();
            }

            public DefinitionStore getStore() {
                return new DefinitionStore() {
                    public void setContent(s content) {
                    }

                    public s getContent() {
                        return list;
                    }
                };
            }
        }.writeTo(file);
        // The same File is returned so calls like writeFormat1(tmp.newFile(), tree) can be passed
        // straight to loadDefinitions.
        return file;
    }
}
