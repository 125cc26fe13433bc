/*
 * Read access to an options message: input and output encoding lists, each readable by index,
 * count or whole list, plus a preferred role whose presence hasPreferredRole reports.
 */
package com.torlelio.superapp.product.dpad.generated;

import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface OptionsOrBuilder extends MessageLiteOrBuilder {
    Options.Encoding getInputEncodings(int index);

    int getInputEncodingsCount();

    List<Options.Encoding> getInputEncodingsList();

    Options.Encoding getOutputEncodings(int index);

    int getOutputEncodingsCount();

    List<Options.Encoding> getOutputEncodingsList();

    Options.RoleType getPreferredRole();

    boolean hasPreferredRole();
}
