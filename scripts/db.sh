#!/usr/bin/env bash
# Installs MariaDB from Debian's packages where it is missing, starts it on localhost with
# lower_case_table_names=1, and creates the database and user named in the settings file.
# Idempotent and without prompts.
set -euo pipefail
cd "$(dirname "$0")/.."
setting() { grep "^$1=" src/main/resources/platform.properties | cut -d= -f2-; }
db=$(setting jdbc.url | sed 's#.*/\([^/?]*\).*#\1#')
user=$(setting jdbc.username)
password=$(setting jdbc.password)

if ! command -v mariadbd >/dev/null 2>&1; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi
conf=/etc/mysql/mariadb.conf.d/99-platform.cnf
if [ ! -f "$conf" ]; then
  printf '[mysqld]\nlower_case_table_names=1\nbind-address=127.0.0.1\n' > "$conf"
  mysqladmin ping >/dev/null 2>&1 && mysqladmin shutdown
fi
if ! mysqladmin ping >/dev/null 2>&1; then
  service mariadb start >/dev/null 2>&1 || (mysqld_safe >/dev/null 2>&1 &)
  for _ in $(seq 60); do mysqladmin ping >/dev/null 2>&1 && break; sleep 1; done
fi
mysql -uroot <<SQL
CREATE DATABASE IF NOT EXISTS \`$db\` CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci;
CREATE USER IF NOT EXISTS '$user'@'localhost' IDENTIFIED BY '$password';
CREATE USER IF NOT EXISTS '$user'@'127.0.0.1' IDENTIFIED BY '$password';
GRANT ALL ON \`$db\`.* TO '$user'@'localhost';
GRANT ALL ON \`$db\`.* TO '$user'@'127.0.0.1';
SQL
echo "MariaDB is up: database $db, user $user"
