/*
 * Builds RecordSet values, with records starting as the shared empty list and version at 1. copy()
 * freezes this builder's list, takes a RecordSet snapshot of it and merges that into a new
 * builder. Bit 1 of bits marks that records is a list this builder owns, and bit 2 marks version
 * as set.
 */
package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.b;
import com.lanretro.starmobile.engine.d.a.a.a.k;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RecordSetBuilder extends k implements RecordSetOrBuilder {
    private int bits;
    private List records;
    private int version;

    RecordSetBuilder() {
        this.records = Collections.emptyList();
        this.version = 1;
    }

    private RecordSetBuilder copy() {
        RecordSetBuilder result = new RecordSetBuilder();
        RecordSet recordSet = new RecordSet();
        int from_bitField0_ = this.bits;
        int to_bitField0_ = 0;
        if ((this.bits & 1) == 1) {
            // Freezing the list and clearing bit 1 lets the snapshot share it without this builder
            // still treating the list as its own.
            this.records = Collections.unmodifiableList(this.records);
            this.bits &= -2;
        }
        recordSet.records = this.records;
        if ((from_bitField0_ & 2) == 2) {
            // Builder bit 2 for version maps to message bit 1, the layout RecordSet uses.
            to_bitField0_ = 1;
        }
        recordSet.version = this.version;
        recordSet.bits = to_bitField0_;
        if (recordSet != RecordSet.getDefaultInstance()) {
            if (!recordSet.records.isEmpty()) {
                if (result.records.isEmpty()) {
                    // Taking the list by reference clears bit 1, so a later addAll first copies it
                    // into a new ArrayList, as the branch below does.
                    result.records = recordSet.records;
                    result.bits &= -2;
                } else {
                    if ((result.bits & 1) != 1) {
                        result.records = new ArrayList(result.records);
                        result.bits |= 1;
                    }
                    result.records.addAll(recordSet.records);
                }
            }
            if (recordSet.hasVersion()) {
                int version = recordSet.getVersion();
                result.bits |= 2;
                result.version = version;
            }
        }
        return result;
    }

    @Override
    public k c() {
        return copy();
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public b d() {
        return copy();
    }

    @Override
    public boolean isInitialized() {
        // Checked on every call with nothing cached; an empty list gives true.
        for (int i = 0; i < this.records.size(); i++) {
            if (!((Record) this.records.get(i)).isInitialized()) {
                return false;
            }
        }
        return true;
    }
}
