/*
 * Collects Report fields with presence bits and turns them into a Report. Setters and mergeFrom()
 * set values and bits. buildPartial() copies every value and the set bits into a new Report, and
 * build() additionally requires name, description and count. copy() makes an independent builder
 * by building partially and merging the result into a fresh one; d(), c() and clone() all return
 * it. Field defaults match Report.initFields(), so unset fields build to the same values a parsed
 * message would have.
 */
package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.A;
import com.lanretro.starmobile.engine.d.a.a.a.b;
import com.lanretro.starmobile.engine.d.a.a.a.k;

public final class ReportBuilder extends k implements ReportOrBuilder {
    /**
     * Uses the same bit layout as Report.bitField and is carried over unchanged by buildPartial().
     */
    private int bitField;
    private Object name = "";
    private Object description = "";
    private int count;
    /**
     * While config is still this default instance, mergeFrom() replaces it instead of merging into
     * it.
     */
    private BlockList config = BlockList.getDefaultInstance();
    private int priority;
    private boolean enabled;
    private int limit;

    ReportBuilder() {
    }

    private ReportBuilder copy() {
        ReportBuilder result = new ReportBuilder();
        // Uses buildPartial(), so a builder still missing required fields can be copied without
        // build() throwing.
        Report report = this.buildPartial();
        ReportBuilder reportBuilder = result;
        // buildPartial() always returns a new Report, so this test never meets the default
        // instance and the copy always proceeds.
        if (report != Report.getDefaultInstance()) {
            if (report.hasName()) {
                reportBuilder.bitField |= 1;
                reportBuilder.name = report.name;
            }

            if (report.hasDescription()) {
                reportBuilder.bitField |= 2;
                reportBuilder.description = report.description;
            }

            if (report.hasCount()) {
                reportBuilder.setCount(report.getCount());
            }

            if (report.hasConfig()) {
                BlockList value = report.getConfig();
                // result is new, and no step before this one sets bit 8, so this always takes the
                // else branch and reuses value as it is.
                if ((reportBuilder.bitField & 8) == 8 && reportBuilder.config != BlockList.getDefaultInstance()) {
                    reportBuilder.config = BlockList.newBuilderFrom(reportBuilder.config).mergeFrom(value).build();
                } else {
                    reportBuilder.config = value;
                }

                reportBuilder.bitField |= 8;
            }

            if (report.hasPriority()) {
                int priority = report.getPriority();
                reportBuilder.bitField |= 16;
                reportBuilder.priority = priority;
            }

            if (report.hasEnabled()) {
                boolean enabled = report.isEnabled();
                reportBuilder.bitField |= 32;
                reportBuilder.enabled = enabled;
            }

            if (report.hasLimit()) {
                int limit = report.getLimit();
                reportBuilder.bitField |= 64;
                reportBuilder.limit = limit;
            }
        }

        return result;
    }

    public final Report build() {
        Report result = this.buildPartial();
        // Throws A when name, description or count is missing; buildPartial() does not make this
        // check.
        if (!result.isInitialized()) {
            throw new A();
        } else {
            return result;
        }
    }

    public final ReportBuilder setCount(int value) {
        this.bitField |= 4;
        this.count = value;
        return this;
    }

    public final ReportBuilder mergeFrom(Report other) {
        if (other != Report.getDefaultInstance()) {
            // Only fields present in other overwrite; the rest keep their current values. Example:
            // a builder with a name, merged with a Report holding only count 3, keeps the name and
            // gains count 3.
            if (other.hasName()) {
                this.bitField |= 1;
                // Takes the raw String or ByteString object as it is, so no decoding happens here.
                this.name = other.name;
            }

            if (other.hasDescription()) {
                this.bitField |= 2;
                this.description = other.description;
            }

            if (other.hasCount()) {
                this.setCount(other.getCount());
            }

            if (other.hasConfig()) {
                BlockList value = other.getConfig();
                // Merges into a config this builder already set, unless that is still the default
                // instance. Otherwise the incoming config is taken as it is.
                if ((this.bitField & 8) == 8 && this.config != BlockList.getDefaultInstance()) {
                    this.config = BlockList.newBuilderFrom(this.config).mergeFrom(value).build();
                } else {
                    this.config = value;
                }

                this.bitField |= 8;
            }

            if (other.hasPriority()) {
                int priority = other.getPriority();
                this.bitField |= 16;
                this.priority = priority;
            }

            if (other.hasEnabled()) {
                boolean enabled = other.isEnabled();
                this.bitField |= 32;
                this.enabled = enabled;
            }

            if (other.hasLimit()) {
                int limit = other.getLimit();
                this.bitField |= 64;
                this.limit = limit;
            }
        }

        return this;
    }

    public final ReportBuilder setName(String value) {
        // Null is rejected before bit 1 is set, so a failed call leaves the builder unchanged.
        if (value == null) {
            throw new NullPointerException();
        } else {
            this.bitField |= 1;
            this.name = value;
            return this;
        }
    }

    public final Report buildPartial() {
        // Every value is copied whether or not its bit is set, but only set bits reach the result,
        // so unset fields carry builder defaults. The new Report shares its name, description and
        // config objects with this builder.
        Report result = new Report();
        int from_bitField = this.bitField;
        int to_bitField = 0;
        if ((from_bitField & 1) == 1) {
            to_bitField |= 1;
        }

        result.name = this.name;
        if ((from_bitField & 2) == 2) {
            to_bitField |= 2;
        }

        result.description = this.description;
        if ((from_bitField & 4) == 4) {
            to_bitField |= 4;
        }

        result.count = this.count;
        if ((from_bitField & 8) == 8) {
            to_bitField |= 8;
        }

        result.config = this.config;
        if ((from_bitField & 16) == 16) {
            to_bitField |= 16;
        }

        result.priority = this.priority;
        if ((from_bitField & 32) == 32) {
            to_bitField |= 32;
        }

        result.enabled = this.enabled;
        if ((from_bitField & 64) == 64) {
            to_bitField |= 64;
        }

        result.limit = this.limit;
        // Assigned last. Bit positions map one to one, so this equals the builder's low seven
        // bits.
        result.bitField = to_bitField;
        return result;
    }

    public final ReportBuilder setDescription(String value) {
        if (value == null) {
            throw new NullPointerException();
        } else {
            this.bitField |= 2;
            this.description = value;
            return this;
        }
    }

    @Override
    public final b d() {
        // Like c() and clone(), returns a copy() whose setters leave this builder's fields
        // untouched.
        return this.copy();
    }

    @Override
    public final k c() {
        return this.copy();
    }

    @Override
    public final Object clone() {
        return this.copy();
    }

    /**
     * Requires the same fields as Report.isInitialized(): bits 1, 2 and 4.
     */
    @Override
    public final boolean isInitialized() {
        // Example: bitField 3 has name and description but not count, so this returns false.
        boolean initialized = (this.bitField & 1) == 1;
        if (initialized) {
            initialized = (this.bitField & 2) == 2;
            if (initialized) {
                initialized = (this.bitField & 4) == 4;
                return initialized;
            }
        }

        return false;
    }
}
