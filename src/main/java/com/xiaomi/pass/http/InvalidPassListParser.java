package com.xiaomi.pass.http;

/**
 * Data is the JSON array of the passes, read as ValidPassListParser does.
 */
final class InvalidPassListParser extends ValidPassListParser {

    InvalidPassListParser() {}
}
