package com.xiaomi.pass.http;

/**
 * Data is the JSON array of the pass ids the server changed, read as DeletedIdListParser does.
 */
final class UntopIdListParser extends DeletedIdListParser {

    UntopIdListParser() {}
}
