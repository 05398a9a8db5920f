#!/bin/bash
# Creates a fresh repository database on this machine's PostgreSQL and loads the schema into it.
# usage: src/main/scripts/repository.sh [dbname]   (default: matrix, as in matrix/matrix.properties)
set -euo pipefail
DB=${1:-matrix}
HERE=$(cd "$(dirname "$0")/../../.." && pwd)
PSQL="psql -q -v ON_ERROR_STOP=1 -h 127.0.0.1 -p 5432 -U postgres"
$PSQL -d postgres -c "DROP DATABASE IF EXISTS $DB" -c "CREATE DATABASE $DB"
$PSQL -d "$DB" -f "$HERE/src/main/resources/matrix/schema.sql"
